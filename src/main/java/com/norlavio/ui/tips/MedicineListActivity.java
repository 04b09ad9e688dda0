/*
 * Shows the medicines for one pharmacology class or one usage by hosting FragmentMedicineList,
 * which reads the two public fields set from intent extras. The title shows whichever of the two
 * values is present.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.FragmentMedicineList;
import com.norlavio.utils.FragmentOperateUtil;

/**
 * 某一药理分类或用法下的药品列表，承载 FragmentMedicineList。
 */
public class MedicineListActivity extends BaseActivity {
    private Toolbar mtoolbar;
    private TextView title;
    /**
     * 药理分类或用法，二者只有一个有值；FragmentMedicineList 每次请求都读这两个字段。
     */
    public String pharmacology, usetype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withwebview);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        title = $(R.id.title);
        $(R.id.sharebtn).setVisibility(View.GONE);
    }

    @Override
    public void initValiared() {
        // Both fields are filled before the fragment is added, and again on every recreation.
        pharmacology = getIntent().getStringExtra("pharmacology");
        usetype = getIntent().getStringExtra("usetype");
        // pharmacology wins when both are set; when neither is set the title gets null, which
        // TextView shows as empty.
        title.setText(pharmacology != null ? pharmacology : usetype);
        // Skipped when the tag is already restored after recreation, leaving a single list
        // fragment.
        if (getSupportFragmentManager().findFragmentByTag("FragmentMedicineList") == null) {
            addFragment(FragmentMedicineList.class, "FragmentMedicineList", null);
        }
    }

    @Override
    public void initListner() {

    }

    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }
}

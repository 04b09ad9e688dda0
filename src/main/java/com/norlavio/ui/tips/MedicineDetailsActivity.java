/*
 * Shows medicine guidance by hosting FragmentMedicineDetails, which per the class comment reads
 * the public id taken from the "id" extra. Each onCreate also records a read through CounterUtils
 * before the fragment is added.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.FragmentMedicineDetails;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.FragmentOperateUtil;

/**
 * 药品详情（用药指导），承载 FragmentMedicineDetails，读本页的 id。
 */
public class MedicineDetailsActivity extends BaseActivity {
    private Toolbar mtoolbar;
    private TextView title;
    /**
     * Set in initValiared before the fragment is added; null when the extra is missing.
     */
    public String id;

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
        id = getIntent().getStringExtra("id");
        // Runs on every onCreate, including recreation, unlike the add below, which is skipped
        // when the fragment already exists.
        CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.MEDICINE);
        title.setText("用药指导");
        // Adds the fragment only when its tag is not already restored, so recreation keeps a
        // single copy.
        if (getSupportFragmentManager().findFragmentByTag("FragmentMedicineDetails") == null) {
            addFragment(FragmentMedicineDetails.class, "FragmentMedicineDetails", null);
        }
    }

    @Override
    public void initListner() {

    }

    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }
}

/*
 * Shows one clinic settings page, chosen by the int "tag" extra that ClinicSetActivity sends.
 * onCreate runs initView first, because the switch in initValiared writes to settitle. The switch
 * then sets the matching title and puts the matching fragment into the content container. The save
 * button does not store anything itself: it broadcasts "updata_clinic_set" through ImDataCenter,
 * and any bound listener reacts to it.
 */
package com.norlavio.ui.clinic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentFreeSet;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentPhoneSet;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentPlusSet;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentPrivateDocSet;
import com.norlavio.com.norlavio.fragment.clinicset.FragmentTextSet;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.FragmentOperateUtil;

/**
 * @Description:服务设置activity
 */
public class ClinicSetDetailActivity extends BaseActivity {

    private Toolbar mtoolbar;

    public int tag;
    private TextView settitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinicset_detail);
        initView();
        initValiared();
    }

    @Override
    public void initView() {
        mtoolbar = (Toolbar) $(R.id.mtoolbar);
        // The toolbar's own title is cleared, so only the settitle view shows the page name.
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        settitle = (TextView) $(R.id.clinicsettitle);
    }

    @Override
    public void initValiared() {
        // A missing extra reads as 0. A value that matches none of the five tags sets no title and
        // adds no fragment.
        tag = getIntent().getIntExtra("tag", 0);
        switch (tag) {
            case ConstantValue.clinicsettags.TEXT:
                settitle.setText(getString(R.string.txt_set));
                addFragment(FragmentTextSet.class, "FragmentTextSet", null);
                break;
            case ConstantValue.clinicsettags.PHONE:
                settitle.setText(getString(R.string.phone_set));
                addFragment(FragmentPhoneSet.class, "FragmentPhoneSet", null);
                break;
            case ConstantValue.clinicsettags.FREE:
                settitle.setText(getString(R.string.free_set));
                addFragment(FragmentFreeSet.class, "FragmentFreeSet", null);
                break;
            case ConstantValue.clinicsettags.PRIVATE:
                settitle.setText(getString(R.string.private_set));
                addFragment(FragmentPrivateDocSet.class, "FragmentPrivateDocSet", null);
                break;
            case ConstantValue.clinicsettags.PLUS:
                settitle.setText(getString(R.string.plus_set));
                addFragment(FragmentPlusSet.class, "FragmentPlusSet", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListner() {

    }

    /**
     * Replaces whatever is in clinicset_content, so at most one settings fragment is placed there
     * from this activity.
     */
    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.clinicset_content, tag, bundle, false);
    }

    /**
     * Only broadcasts the request, so whatever is done with it happens in the listeners bound to
     * ImDataCenter.
     */
    public void saveClinicSet(View v){
        ImDataCenter.getInstance().noticeListener("updata_clinic_set");
    }
}

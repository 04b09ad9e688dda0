/*
 * Shows the guideline list by placing FragmentCureGuide into the tipsContent container under a
 * fixed title, with the share button hidden.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.FragmentCureGuide;
import com.norlavio.utils.FragmentOperateUtil;

/**
 * 诊疗指南列表，承载 FragmentCureGuide。
 */
public class CureGuidActivity extends BaseActivity {
    private Toolbar mtoolbar;
    private TextView title;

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
        title.setText("诊疗指南");
        // On recreation the fragment manager restores the existing fragment under this tag, so it
        // is added only when absent and only one copy is placed.
        if (getSupportFragmentManager().findFragmentByTag("FragmentCureGuide") == null) {
            addFragment(FragmentCureGuide.class, "FragmentCureGuide", null);
        }
    }

    @Override
    public void initListner() {

    }

    /**
     * Each call here places the given class into tipsContent under the given tag.
     */
    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }
}

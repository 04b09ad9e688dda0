/*
 * Shows a two-page tabbed screen of "hot" and "new" fragments in a ViewPager under a toolbar with
 * its title cleared. TabLayout labels come from AfccTab. The inner adapter indexes both
 * fragmentsList and tabs with the same position, so the fragments must be added in enum order, and
 * tabs must have at least as many entries as fragmentsList.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.FragmentAFCCHot;
import com.norlavio.com.norlavio.fragment.tips.FragmentAFCCNew;
import com.norlavio.widget.tab.AfccTab;

import java.util.ArrayList;
import java.util.List;

public class AfccActivity extends BaseActivity {
    private Toolbar mtoolbar;
    private TabLayout mtablay;
    private MenuItem searchitem;
    private SearchView msearchview;
    AfccTab[] tabs;
    private List<Fragment> fragmentsList;
    private ViewPager mViewPager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tipsnormal);
        initView();

        initListner();
    }

    @Override
    public void initView() {
        mtoolbar =$(R.id.mtoolbar);
        mtoolbar.setTitle("");
        // The toolbar becomes the action bar, with its title blanked so the tabs name the pages.
        setSupportActionBar(mtoolbar);
        mtablay=$(R.id.mtablay);
        fragmentsList = new ArrayList<>();
        // AfccTab.values() keeps declaration order, which must match the add order of the two
        // fragments below.
        tabs= AfccTab.values();
        fragmentsList.add(FragmentAFCCHot.getInstance(null));//热点
        fragmentsList.add(FragmentAFCCNew.getInstance(null));//最新
        // 显示内容区域
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        // 默认要保持的页面数量
        mViewPager.setOffscreenPageLimit(0);
        // Fragment instances built above are served by position and held by the support
        // FragmentManager once created.
        MyFragmentPagerAdapter mAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mtablay.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager also rebuilds the tabs from the adapter titles and links tab clicks
        // with page swipes.
        mtablay.setupWithViewPager(mViewPager);
    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

    /**
     * An inner class, so it reads the activity's list and tab array directly; getCount follows
     * fragmentsList only.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            return fragmentsList.get(position);
        }
        @Override
        public int getCount() {
            return fragmentsList.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Resolves the enum's string resource; a position with no matching tab entry throws
            // ArrayIndexOutOfBoundsException.
            return getString(tabs[position].getResName());
        }
    }
}

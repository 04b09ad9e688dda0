/*
 * Shows a two-page tabbed screen: a toolbar with its title cleared, a ViewPager holding an
 * academic-paper fragment and an offline-activity fragment, and a TabLayout whose labels come from
 * AcademicTab. The inner adapter uses the same position to index both fragmentsList and tabs.
 * Their orders must therefore match, and tabs needs at least as many entries as fragmentsList, or
 * getPageTitle fails.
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
import com.norlavio.com.norlavio.fragment.tips.FragmentAcademicPaper;
import com.norlavio.com.norlavio.fragment.tips.FragmentOffLineActivity;
import com.norlavio.widget.tab.AcademicTab;

import java.util.ArrayList;
import java.util.List;

public class AcademicActivity extends BaseActivity {


    private Toolbar mtoolbar;
    private TabLayout mtablay;
    private MenuItem searchitem;
    private SearchView msearchview;
    AcademicTab[] tabs;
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
        // The toolbar becomes the action bar; its title is cleared first so only the tabs identify
        // the page.
        setSupportActionBar(mtoolbar);
        mtablay=$(R.id.mtablay);
        fragmentsList = new ArrayList<>();
        // AcademicTab.values() is in declaration order, which must line up with the order the
        // fragments are added below.
        tabs= AcademicTab.values();
        fragmentsList.add(FragmentAcademicPaper.getInstance(null));//学术论文
        fragmentsList.add(FragmentOffLineActivity.getInstance(null));//线下活动
        // 显示内容区域
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        // 默认要保持的页面数量
        mViewPager.setOffscreenPageLimit(0);
        // The adapter is given the support FragmentManager, which holds the fragment instances
        // once they have been created.
        MyFragmentPagerAdapter mAdapter=new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // 使用TabLayout的时候,ViewPagerAdapter重写getPageTitle方法并TabLayout.setTabsFromPagerAdapter(PagerAdapter pagerAdapter);
        mtablay.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager also builds tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        mtablay.setupWithViewPager(mViewPager);
    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

    /**
     * An inner class, so it reads the activity's fragmentsList and tabs directly; the page count
     * comes from fragmentsList alone.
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
            // The title is a string resource id from the tab enum; a position beyond tabs throws
            // ArrayIndexOutOfBoundsException.
            return getString(tabs[position].getResName());
        }
    }

}

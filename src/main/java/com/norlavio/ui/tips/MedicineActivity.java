/*
 * Builds six fragment pages up front: three classification and search screens and three ready-made
 * lists. It shows them in a ViewPager under a scrollable TabLayout whose titles come from the tabs
 * array. The adapter reads pages and titles by the same index, so fragmentsList and tabs must keep
 * the same order and length.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.MedicineExternal;
import com.norlavio.com.norlavio.fragment.tips.MedicineInjection;
import com.norlavio.com.norlavio.fragment.tips.MedicineInternal;
import com.norlavio.com.norlavio.fragment.tips.MedicineTypePharmacology;
import com.norlavio.com.norlavio.fragment.tips.MedicineTypeSeek;
import com.norlavio.com.norlavio.fragment.tips.MedicineTypeUse;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品库：药理分类、用法分类、查询，以及口服、外用、注射三个现成列表。
 */
public class MedicineActivity extends BaseActivity {

    /**
     * Titles by page index, in the same order as the adds in initView.
     */
    private static final String[] tabs = {"药理分类", "用法分类", "查询", "口服", "外用", "注射"};

    private Toolbar mtoolbar;
    private TabLayout mtablay;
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
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mtablay = $(R.id.mtablay);
        // Scrollable mode lets six titles keep their full width instead of sharing the screen
        // width.
        mtablay.setTabMode(TabLayout.MODE_SCROLLABLE);
        fragmentsList = new ArrayList<>();
        // Each page instance is created once and kept in fragmentsList for the adapter to return.
        fragmentsList.add(MedicineTypePharmacology.getInstance(null));
        fragmentsList.add(MedicineTypeUse.getInstance(null));
        fragmentsList.add(MedicineTypeSeek.getInstance(null));
        fragmentsList.add(MedicineInternal.getInstance(null));
        fragmentsList.add(MedicineExternal.getInstance(null));
        fragmentsList.add(MedicineInjection.getInstance(null));
        mViewPager = $(R.id.vp_view);
        mViewPager.setOffscreenPageLimit(0);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mtablay.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager links tab clicks and swipes, so the selected tab follows the current
        // page.
        mtablay.setupWithViewPager(mViewPager);
    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

    /**
     * Indexes fragmentsList and tabs with the same position; a position past the end of tabs
     * throws ArrayIndexOutOfBoundsException in getPageTitle.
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
            return tabs[position];
        }
    }
}

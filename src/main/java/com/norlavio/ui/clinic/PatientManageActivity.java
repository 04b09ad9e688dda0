/*
 * Shows five patient and clinic pages in a swipeable pager with matching tabs, and opens on the
 * page named by the "tag" extra. onCreate sets the layout and runs initView. initView builds the
 * fragment list, wires the adapter to the pager and the pager to the tab bar, then jumps to the
 * requested page. The adapter reads fragmentsList for pages and the PatientTab values for titles,
 * so both share one index.
 */
package com.norlavio.ui.clinic;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicFree;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPhone;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPlus;
import com.norlavio.com.norlavio.fragment.clinic.FragmentMsgBoard;
import com.norlavio.com.norlavio.fragment.clinic.FragmentPatientContact;
import com.norlavio.widget.tab.PatientTab;

import java.util.ArrayList;
import java.util.List;

public class PatientManageActivity extends MySimpleActivity {

    private List<Fragment> fragmentsList;
    private Toolbar mtoolbar;
    private TabLayout mtablay;
    /**
     * Holds a string resource id, not a page index; it is 0 when the extra is absent, which
     * matches no case in selectTagPage.
     */
    private int tag;
    private ViewPager mViewPager;
    /**
     * Tab titles by page index; getPageTitle reads tabs[position], so the enum needs at least as
     * many values as there are fragments.
     */
    PatientTab[] tabs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_manage);
        initView();
        initListner();
    }

    @Override
    public void initView() {
        // getExtras() is read directly, so the starting Intent must carry an extras bundle.
        tag = getIntent().getExtras().getInt("tag", 0);
        mtoolbar = (Toolbar) $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mtablay = (TabLayout) $(R.id.mtablay);
        fragmentsList = new ArrayList<>();
        tabs = PatientTab.values();

        // The order of these adds sets the page index used by selectTagPage and by tabs[position].
        // Reordering one means updating both.
        fragmentsList.add(FragmentPatientContact.getInstance(null));
        fragmentsList.add(FragmentClinicPhone.getInstance(null));
        fragmentsList.add(FragmentClinicFree.getInstance(null));
        fragmentsList.add(FragmentClinicPlus.getInstance(null));
        fragmentsList.add(FragmentMsgBoard.getInstance(null));

        mViewPager = (ViewPager) findViewById(R.id.vp_view);

        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());

        mViewPager.setAdapter(mAdapter);
        mtablay.setTabsFromPagerAdapter(mAdapter);
        // setupWithViewPager links the two both ways: tapping a tab moves the pager, swiping
        // selects the tab, and labels come from getPageTitle.
        mtablay.setupWithViewPager(mViewPager);
        // Runs after setAdapter because ViewPager ignores setCurrentItem while it has no adapter
        // or no pages.
        selectTagPage();
    }

    @Override
    public void initValiared() {

    }

    // Selects the page matching the string resource passed in as "tag"
    private void selectTagPage() {
        // For example, a tag of R.string.clinic_free moves to page 2, FragmentClinicFree; an
        // unmatched tag leaves the pager on page 0.
        switch (tag) {
            case R.string.patient_str:
                mViewPager.setCurrentItem(0);
                break;
            case R.string.clinic_phone:
                mViewPager.setCurrentItem(1);
                break;
            case R.string.clinic_free:
                mViewPager.setCurrentItem(2);
                break;
            case R.string.clinic_plus:
                mViewPager.setCurrentItem(3);
                break;
            case R.string.clinic_messageboard:
                mViewPager.setCurrentItem(4);
                break;
        }
    }

    @Override
    public void initListner() {

    }

    @Override
    public void setTitle() {

    }

    /**
     * Serves the prebuilt fragments by position; FragmentPagerAdapter keeps created pages in the
     * FragmentManager and calls getItem only for a position it has not yet added.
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
            return getString(tabs[position].getResName());
        }

    }
}

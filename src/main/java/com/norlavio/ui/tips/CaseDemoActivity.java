/*
 * Hosts two fixed fragment pages under tabs plus a filter list of case types, and shares the
 * chosen filter with FragmentCaseDemo through the public typestr and experttypestr fields. Picking
 * a row sets those fields, retitles the toolbar, hides the list, returns to the first page and
 * then broadcasts "refreshcasedemo" through ImDataCenter. showFilter toggles the list, and back
 * closes it before leaving the screen. toCreate opens the editor only when the login flag is set.
 */
package com.norlavio.ui.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.adapter.CasetypeSectionedAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.ExpertType;
import com.norlavio.com.norlavio.fragment.tips.FragmentCaseDemo;
import com.norlavio.com.norlavio.fragment.tips.FragmentMyCaseDemo;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 病例分享：共享病例 / 我的病例 两页；按病例类型（简单、疑难两组）筛选共享病例。
 */
public class CaseDemoActivity extends BaseActivity {

    /**
     * Tab titles by page index; getPageTitle reads this array, so it must stay as long as
     * fragmentsList.
     */
    private static final String[] tabs = {"病例分享", "我的病例"};

    /**
     * FragmentCaseDemo 每次请求带上的 type（1 简单病例，2 疑难病例）和 experttype；"" 表示不筛选。
     * 必须是 String：RequestParams 只发送 String 值。
     */
    public String typestr = "";
    public String experttypestr = "";

    private Toolbar mtoolbar;
    private TextView title;
    private TabLayout mtablay;
    private ViewPager mViewPager;
    private ListView filterlv;
    private List<Fragment> fragmentsList;
    private List<ExpertType> typelist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabsaction);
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
        title.setText("病例分享");
        ((TextView) $(R.id.actionbtn)).setText("新建病例");
        mtablay = $(R.id.mtablay);
        filterlv = $(R.id.filterlv);
        fragmentsList = new ArrayList<>();
        // Both pages are created once here and kept in fragmentsList, and the adapter hands back
        // these same instances.
        fragmentsList.add(FragmentCaseDemo.getInstance(null));//病例分享
        fragmentsList.add(FragmentMyCaseDemo.getInstance(null));//我的病例
        mViewPager = $(R.id.vp_view);
        mViewPager.setOffscreenPageLimit(0);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mtablay.setTabsFromPagerAdapter(mAdapter);
        mtablay.setupWithViewPager(mViewPager);
    }

    @Override
    public void initValiared() {
        typelist = PfkApplication.getInstance().getCasetypelist();
        // A null list is replaced by an empty one, so the click handler sees n = 0 and only row 0
        // selects a filter.
        if (typelist == null) {
            typelist = new ArrayList<>();
        }
        TextView all = new TextView(this);
        all.setText("全部病例");
        all.setPadding(30, 30, 30, 30);
        // Added as a header before setAdapter, so it takes position 0 and shifts every adapter row
        // by one in the click handler.
        filterlv.addHeaderView(all);
        // 两组列出同一批类型：简单病例（type 1）与疑难病例（type 2）
        filterlv.setAdapter(new CasetypeSectionedAdapter(this, typelist, typelist));
    }

    @Override
    public void initListner() {
        filterlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Worked example with n = 3: row 0 clears the filter. Rows 2–4 pick simple types
                // at index 0–2. Rows 6–8 pick difficult types at index 6 - 3 - 3 = 0 up to 2. The
                // group-title rows 1 and 5 return without changes.
                int n = typelist.size();
                // 行序：0 全部；1 简单组标题，2..n+1 简单类型；n+2 疑难组标题，其后疑难类型
                if (position == 0) {
                    typestr = "";
                    experttypestr = "";
                    title.setText("病例分享");
                } else if (position >= 2 && position <= n + 1) {
                    typestr = "1";
                    experttypestr = "" + typelist.get(position - 2).getId();
                    title.setText(typelist.get(position - 2).getName());
                } else if (position >= n + 3) {
                    typestr = "2";
                    experttypestr = "" + typelist.get(position - n - 3).getId();
                    title.setText(typelist.get(position - n - 3).getName());
                } else {
                    return;
                }
                // Returns to the shared list page. The broadcast comes after the fields and title
                // are set, so any listener reads the new filter.
                filterlv.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
                ImDataCenter.getInstance().noticeListener("refreshcasedemo");
            }
        });
    }

    /**
     * Toggle handler from the layout; the list stays open until a row is picked, this is tapped
     * again, or back is pressed.
     */
    public void showFilter(View v) {
        filterlv.setVisibility(filterlv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void toCreate(View v) {
        // The login flag is read from the "pfk_shared_name" preferences; when it is false, a login
        // hint is shown instead of opening MyCaseDemoActivity in create mode.
        if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_loged_in")) {
            CommonUtils.showLoginHint(this);
        } else {
            startActivity(new Intent(this, MyCaseDemoActivity.class).putExtra("tag", "create"));
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter list and only leaves the screen when the list is
        // already hidden.
        if (filterlv.getVisibility() == View.VISIBLE) {
            filterlv.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Pages come straight from fragmentsList by index; getItem is only asked for pages the
     * fragment manager does not already hold.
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

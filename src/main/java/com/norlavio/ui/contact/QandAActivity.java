/*
 * Hosts the disease Q&A pager with a recommended tab and a "my" tab, a type filter list and an ask
 * button. Choosing a filter row writes typestr, sets the title, jumps to the recommended tab and
 * broadcasts "refreshqanda" through ImDataCenter. The recommended fragment is told to reload that
 * way, since it gets no direct call. The filter list holds "全部" in row 0 followed by the shared
 * type list, so row n matches typelist entry n-1. Back closes an open filter before it leaves the
 * page.
 */
package com.norlavio.ui.contact;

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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.ExpertType;
import com.norlavio.com.norlavio.fragment.qanda.FragmentQandAMy;
import com.norlavio.com.norlavio.fragment.qanda.FragmentQandARecommend;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病问答：推荐 / 我的 两页，按疾病类型筛选推荐问题，提问入口。
 */
public class QandAActivity extends BaseActivity {

    /**
     * Titles are indexed by pager position and must stay in the same order as fragmentsList.
     */
    private static final String[] tabs = {"推荐", "我的"};

    /**
     * 推荐页每次请求都带上的类型；"" 表示全部（null 会让共用的参数保留上一次的类型）。
     */
    public String typestr = "";

    private Toolbar mtoolbar;
    private TextView title;
    private TabLayout mtablay;
    private ViewPager mViewPager;
    private ListView filterlv;
    private List<Fragment> fragmentsList;
    /**
     * Taken from PfkApplication once, in initValiared; the click handler indexes it with the row
     * number minus one.
     */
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
        title.setText("疾病问答");
        ((TextView) $(R.id.actionbtn)).setText("提问");
        mtablay = $(R.id.mtablay);
        filterlv = $(R.id.filterlv);
        fragmentsList = new ArrayList<>();
        // Both pages are built once, and the adapter hands back these same instances instead of
        // creating new ones.
        fragmentsList.add(FragmentQandARecommend.getInstance(null));//推荐
        fragmentsList.add(FragmentQandAMy.getInstance(null));//我的
        mViewPager = $(R.id.vp_view);
        mViewPager.setOffscreenPageLimit(0);
        MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // The tabs are filled from the adapter's getPageTitle, that is, from the tabs array.
        mtablay.setTabsFromPagerAdapter(mAdapter);
        mtablay.setupWithViewPager(mViewPager);
    }

    @Override
    public void initValiared() {
        typelist = PfkApplication.getInstance().getCommentypelist();
        List<String> names = new ArrayList<>();
        names.add("全部");
        // A null type list leaves only "全部", so row 0 is the only row that can be clicked.
        if (typelist != null) {
            for (ExpertType type : typelist) {
                names.add(type.getName());
            }
        }
        filterlv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void initListner() {
        filterlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第 0 行是"全部"
                typestr = position == 0 ? "" : "" + typelist.get(position - 1).getId();
                title.setText(position == 0 ? "疾病问答" : typelist.get(position - 1).getName());
                filterlv.setVisibility(View.GONE);
                mViewPager.setCurrentItem(0);
                // The refresh notice is sent after typestr is set, so a listener reading it gets
                // the new type.
                ImDataCenter.getInstance().noticeListener("refreshqanda");
            }
        });
    }

    public void showFilter(View v) {
        filterlv.setVisibility(filterlv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * A user who is not logged in gets the login hint first, and a logged-in user without a
     * real-name check gets the identification hint; only when both flags are true does the
     * question editor open.
     */
    public void toCreate(View v) {
        if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_loged_in")) {
            CommonUtils.showLoginHint(this);
        } else if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_named")) {
            CommonUtils.showIdentificateHint(this, PfkApplication.getInstance().getMyInfo().getNamedflag());
        } else {
            startActivity(new Intent(this, CreateQuestionActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        if (filterlv.getVisibility() == View.VISIBLE) {
            filterlv.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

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

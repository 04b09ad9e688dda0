/*
 * Shows a three-page guide built from two parallel arrays, one text page per entry on its own
 * background color. It sets the first-launch flag as soon as the guide is set up. A page listener
 * reveals the enter button on the last page only, and enter opens LoginActivity and pops this
 * screen.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.SharedPreferencesUtil;

/**
 * 首次启动的引导页。进入时记下 NoIsOneLogin，之后的启动由 SplashActivity 直接去登录。
 */
public class NavigationActivity extends BaseActivity {

    /**
     * Page texts and colors are matched by index; instantiateItem reads both, so colors needs at
     * least as many entries as pages.
     */
    private static final String[] pages = {"问诊管理\n电话、图文、加号一手掌握", "锦囊\n病例分享、诊疗指南、药品库", "社交\n同行交流、圈子、疾病问答"};
    private static final int[] colors = {0xFF3F7FBF, 0xFF3FA07F, 0xFFBF7F3F};

    private ViewPager mViewPager;
    private TextView enterbtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mViewPager = $(R.id.vp_guide);
        enterbtn = $(R.id.enterbtn);
    }

    @Override
    public void initValiared() {
        // Written before any paging, so leaving the guide early still counts as having seen it.
        SharedPreferencesUtil.putBoolean(this, "pfk_shared_name", "NoIsOneLogin", true);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(NavigationActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                page.setTextColor(Color.WHITE);
                page.setBackgroundColor(colors[position]);
                // The newline in each entry puts the part before it on its own line above the
                // rest.
                page.setText(pages[position]);
                container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void initListner() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只在最后一页显示进入按钮
                enterbtn.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Button handler named in the layout; the listener below shows the button only while the last
     * page is selected.
     */
    public void enter(View v) {
        startActivity(new Intent(this, LoginActivity.class));
        ActivityManagerUtil.popActivity(this);
    }
}

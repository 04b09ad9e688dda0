/*
 * Shows the image names from the "infoList" extra as full-screen pages in a ViewPager. Each page
 * is built on demand as an ImageView that Glide loads from AppConfigContext.IMAGE_BASE plus the
 * name. A text indicator shows the page number over the count and is updated on every page
 * selection. Tapping any image calls popActivity for this screen.
 */
package com.norlavio.ui.dialog;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.net.AppConfigContext;
import com.norlavio.utils.ActivityManagerUtil;

import java.util.ArrayList;

/**
 * 全屏看图："infoList" 为图片名列表，左右滑动切换，点一下关闭。
 */
public class ImageGroups extends BaseActivity {

    private ViewPager mViewPager;
    private TextView indicator;
    private ArrayList<String> infoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegroups);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mViewPager = $(R.id.vp_images);
        indicator = $(R.id.indicator);
    }

    @Override
    public void initValiared() {
        infoList = getIntent().getStringArrayListExtra("infoList");
        // A missing extra becomes an empty list so getCount and showIndicator still work; the
        // pager then has no pages and the indicator is blank.
        if (infoList == null) {
            infoList = new ArrayList<>();
        }
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return infoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageGroups.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityManagerUtil.popActivity(ImageGroups.this);
                    }
                });
                // The view is added to the container before it is returned, and destroyItem
                // removes that same object, which is why isViewFromObject can compare by identity.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ImageGroups.this).load(AppConfigContext.IMAGE_BASE + infoList.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first label is set
        // here.
        showIndicator(0);
    }

    @Override
    public void initListner() {
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    private void showIndicator(int position) {
        // The zero-based position is shown one-based: page index 2 of 5 images reads "3/5".
        indicator.setText(infoList.size() == 0 ? "" : (position + 1) + "/" + infoList.size());
    }
}

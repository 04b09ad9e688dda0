/*
 * A fragment shown inside a view pager that lists three fixed medicine usage categories and opens
 * a medicine list for the one tapped. onCreateView caches the inflated root view and onViewCreated
 * hands it to the base class through setContentView, so the list, adapter and data survive when
 * the pager rebuilds the view. initView looks up the views that initValiared and initListener then
 * use, so it has to run first. getData fills the list in memory only while getVisible() is true.
 * The refresh and load-more callbacks only stop their indicators.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlavio.R;
import com.norlavio.adapter.MedicineTypeAdapter;
import com.norlavio.ui.tips.MedicineListActivity;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/*** 药品列表模块 用法选择
 *
 */
public class MedicineTypeUse extends ProgressInviewpagerFragment
        implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener{
    public static final String TAG="MedicineTypeUse";
    private View rootView;
    private ListView mlistView;
    private RefreshLayout swipeRefreshLayout;
    private List<String> datalist;
    private View mListViewFooterComplete;
    private MedicineTypeAdapter madapter;
    /**
     * Holds the fragment made by the latest getInstance call; each call replaces it.
     */
    public static  MedicineTypeUse instance=null;
    public static MedicineTypeUse getInstance(Bundle bundle){
        instance=new MedicineTypeUse();
        if(bundle!=null){
            instance.setArguments(bundle);
        }
        return instance;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once with no parent and kept in the field, so a recreated view reuses the same
        // list and adapter.
        if (rootView == null)
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);

        // A view can have only one parent, so it is detached from the old container before being
        // attached again.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null)
            p.removeView(rootView);
        // Returns the base class view; rootView is placed inside it later by setContentView in
        // onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // When items are already loaded, for example after the pager recreates the view, content
        // is shown at once instead of the progress state.
        if (datalist != null && datalist.size() > 0)
            setContentShown(true);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        // Base loading runs only while the list is empty, so returning to the page does not load
        // it again.
        if (datalist == null || datalist.size() <= 0)
            super.loadFragment();
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        // A color resource is used as the divider drawable, drawn one pixel high.
        mlistView.setDivider(getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        // Inflated without attaching; it is only added around setAdapter below.
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        if (datalist != null && datalist.size() > 0)
            setContentShown(true);
        else {
            // Empty-state text for the base class; the colors and adapter below are set up only on
            // this first pass.
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new MedicineTypeAdapter(getActivity(), datalist);
            // Adding a footer before setAdapter and removing it right after wraps the adapter so
            // footers can be added later, which older ListView versions require.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            getData();
        }
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is not attached, so position indexes the adapter directly; the tapped
                // category string travels in the "usetype" extra.
                startActivity(new Intent(getActivity(), MedicineListActivity.class).
                        putExtra("usetype", madapter.getItem(position).toString()));//点击条目进入该用法种类选择后的列表页面
            }
        });
    }

    @Override
    public void onLoad() {
        // The list is fixed, so load-more has nothing to fetch and the indicator is cleared at
        // once.
        swipeRefreshLayout.setLoading(false);
    }


    @Override
    public void onRefresh() {
        // Same for pull-to-refresh: nothing to reload, so the spinner is stopped straight away.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void ReLoadData() {}




    public void getData() {
        // When the fragment is not visible nothing is added and the content stays hidden.
        if (getVisible()) {
            datalist.add("口服");
            datalist.add("外用");
            datalist.add("注射");

            // The three entries are the whole list, so load-more is turned off.
            swipeRefreshLayout.setMoreData(false);
            madapter.notifyDataSetChanged();
            setContentShown(true);
        }
    }


}

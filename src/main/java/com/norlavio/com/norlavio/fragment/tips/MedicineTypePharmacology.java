/*
 * Shows a fixed, locally built list of medicine pharmacology categories inside a ViewPager page.
 * Tapping a category opens MedicineListActivity with that category's text. There is no network
 * request, so pull-to-refresh and load-more only stop their indicators. The view-reuse and adapter
 * setup follow the same pattern as the other list pages: rootView and datalist are kept on the
 * instance, so the labels are built only the first time.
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

public class MedicineTypePharmacology extends ProgressInviewpagerFragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "MedicineTypePharmacology";//TAG
    /**
     * Inflated once and kept, so the filled category list survives view recreation.
     */
    private View rootView;//view
    private ListView mlistView;//主要的Listview
    private View mListViewFooterComplete;//footView
    private RefreshLayout swipeRefreshLayout;
    /**
     * Null until initValiared runs; afterwards it is the list the adapter reads.
     */
    private List<String> datalist;
    private MedicineTypeAdapter madapter;

    public static MedicineTypePharmacology instance;

    /**
     * Creates a new fragment per call, attaches arguments only when present, and records it in
     * instance.
     */
    public static MedicineTypePharmacology getInstance(Bundle bundle) {
        instance = new MedicineTypePharmacology();
        if (bundle != null)
            instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        // The kept rootView may still be attached to its previous container, and a view can have
        // only one parent.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // When categories were already built, content is shown directly instead of the progress
        // state.
        setContentView(rootView);//设置主体
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 数据加载
     */
    @Override
    public void loadFragment() {
        // Loading starts only while the category list is empty or not yet created.
        if (datalist == null || datalist.size() <= 0) {
            super.loadFragment();
        }
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mlistView.setDivider(getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        //初始化ListViewFooter
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // With categories already present, only the content is revealed, so the labels are not
        // appended a second time.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            // SwipeRefreshLayout颜色
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

            datalist = new ArrayList<>();
            madapter = new MedicineTypeAdapter(getActivity(), datalist);
            // Adding and then removing the footer around setAdapter lets the ListView wrap the
            // adapter for later footer use on older platform versions.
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
        /*ListView监听*/
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The adapter item's toString is passed as the "pharmacology" extra; the list
                    // has no header, so position maps straight to the item.
                    startActivity(new Intent(getActivity(), MedicineListActivity.class).putExtra("pharmacology", madapter.getItem(position).toString()));
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // Nothing more to fetch, so the load-more indicator is stopped right away.
        swipeRefreshLayout.setLoading(false);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The list is static, so a pull just ends the refresh animation.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 加载资料
     */
    public void getData() {
        // Fills only while the page is visible; each call appends the thirteen labels below to
        // datalist.
        if (getVisible()) {
            datalist.add("抗感染药");
            datalist.add("杀真菌药和抗寄生虫制剂");
            datalist.add("抗病毒药");
            datalist.add("皮质激素");
            datalist.add("抗组胺/止痒药");
            datalist.add("角质溶解剂");
            datalist.add("皮肤消毒防腐剂");
            datalist.add("含皮质激素的外用抗感染药");
            datalist.add("治疗痤疮用药");
            datalist.add("\u94f6\u7fd8\u75c5/\u76ae\u8102\u6ea2/\u9c7c\u9cde\u7663\u75c5\u7528\u836f");
            datalist.add("润肤和护肤药");
            datalist.add("药制外科敷料");
            datalist.add("其他皮肤科用药");
            // The thirteen labels are the whole list, so load-more is turned off.
            swipeRefreshLayout.setMoreData(false);//没有更多数据
            madapter.notifyDataSetChanged();//更新数据
            // Content is revealed directly, since there is no request to wait for.
            setContentShown(true);
        }
    }

    /**
     * The list is built locally, so a reload request has nothing to do.
     */
    @Override
    public void ReLoadData() {

    }
}

/*
 * Shows a paged, pull-to-refresh list of phone orders fetched from API.GET_ORDERS, keeping only
 * orders whose status is 2. The base class's hooks set up the fragment in stages: initView finds
 * the views and builds the request parameters, initValiared creates the list and adapter and
 * starts the first fetch, and initListener wires refresh, load-more and item taps. initValiared
 * and initListener use fields set in initView, so initView must run first. Every fetch goes
 * through getData: mMode decides how the UI reacts, and mGotopage holds the next page, which
 * advances after each nonempty response and is checked against the server's totalPage.
 */
package com.norlavio.com.norlavio.fragment.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.OrderPhoneAdapter;
import com.norlavio.bean.OrdersuWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CourseDetailsActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表
 */
public class FragmentClinicPhone extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {

    public static final String TAG = "FragmentClinicPhone";
    /**
     * Overwritten by every getInstance call, so it refers to the most recently created fragment,
     * which is not necessarily the one on screen.
     */
    public static FragmentClinicPhone instance = null;
    private ListView mlistView;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Stays null until initValiared creates it. The null check in loadFragment and the size checks
     * elsewhere use this to tell a first load from a rebuilt view over data already fetched.
     */
    private List<OrdersuWrap> datalist;
    private OrderPhoneAdapter madapter;
    /**
     * Inflated once and kept, so the list and its rows survive when the fragment's view is
     * destroyed and created again.
     */
    private View rootView;
    /**
     * Built once in initView. getData only overwrites its gotopage entry before each request, so
     * the other entries from ParamsManager stay as they are.
     */
    private RequestParams params;
    /**
     * Next page to request, counted from 1. It is reset to 1 by onRefresh and by the first
     * loadFragment, and increased after each response whose body has rows.
     */
    private int mGotopage = 1;
    /**
     * Total page count from the last OK response. A missing totalPage gives 0, which puts any
     * advanced page past the end.
     */
    private int totalpage = 0;
    // 0：首次加载，1：加载更多，2：下拉刷新
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    private View mListViewFooterComplete;

    /**
     * 获取实例
     */
    public static FragmentClinicPhone getInstance(Bundle args) {
        instance = new FragmentClinicPhone();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);

        }
        // 缓存的rootView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The returned view comes from the base class; rootView is placed into it later by
        // setContentView in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // Rows left from an earlier view are shown at once instead of waiting for a new load.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);

        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void loadFragment() {
        // The page resets to 1 and a request starts only on the first load (datalist still null);
        // later calls keep the data already shown and its page counter.
        if (datalist == null) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer_complete, null, false);
        // Phone-order query parameters that getData sends with every request.
        params = ParamsManager.GET_ORDER_PHONE();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);

    }

    @Override
    public void initValiared() {

        // Existing rows are shown without a new request; otherwise the list, adapter and first
        // fetch are set up here.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new OrderPhoneAdapter(getActivity(), 1, datalist);
            // Adding a footer before setAdapter makes the ListView wrap the adapter so footers can
            // be added later; removing it right after leaves no footer visible.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // On first entry mMode is still MODE_NORMAL, so a failure here shows the full-page
            // empty state instead of a snack.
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
                // Each id is concatenated with an empty string, so the detail screen receives the
                // extras as text.
                startActivity(new Intent(getActivity(), CourseDetailsActivity.class).putExtra("mcchildid", "" + madapter.getItem(position).getOrdersu().getCasechildid())
                        .putExtra("mcid", "" + madapter.getItem(position).getOrdersu().getCaseid()).putExtra("mid", "" + madapter.getItem(position).getOrdersu().getMid()));
            }
        });
    }

    @Override
    public void ReLoadData() {
        // Hides the content and clears the empty state before retrying as a first load.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    @Override
    public void onLoad() {
        // mGotopage is left as is, so this asks for the page after the last one that returned
        // rows.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the success handler clear the list, so a refresh replaces the
        // rows instead of appending to them.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 获取相关数据
     */
    public void getData() {
        // While the fragment is not visible nothing is sent, and no spinner is reset.
        if (getVisible()) {
            if (!CommonUtils.isNetWorkConnected(getActivity())) {
                // With no network a first load shows the empty page, while load-more and refresh
                // keep the current rows, show an error snack and stop their own spinner.
                switch (mMode) {
                    case ConstantValue.loadmode.MODE_NORMAL:
                        setContentShown(true);
                        setContentEmpty(true);
                        break;
                    case ConstantValue.loadmode.MODE_LOAD:
                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
                        swipeRefreshLayout.setLoading(false);
                        break;
                    case ConstantValue.loadmode.MODE_REFRESH:
                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
                        swipeRefreshLayout.setRefreshing(false);
                        break;

                }

            } else {
                // The page is sent as a string and replaces the value from the previous request.
                params.put("gotopage", "" + mGotopage);
                RequestClient.getInstance().get(getActivity(), API.GET_ORDERS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // The response can arrive after the fragment is detached. The handler
                        // needs an activity for strings and resources, so it stops here.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A code other than OK skips the list update but still reaches the
                            // adapter notify and the per-mode reset below.
                            if ("OK".equals(jsonObject.getString("code"))) {
                                List<OrdersuWrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), OrdersuWrap.class);
                                // optLong returns 0 when totalPage is absent, and the result is
                                // cast to int.
                                totalpage = (int) jsonObject.optLong("totalPage");
                                if (listProjectItem != null && listProjectItem.size() > 0) {
                                    // 只保留订单状态为2的订单
                                    if (mGotopage == 1) {
                                        datalist.clear();
                                        for (int i = 0; i < listProjectItem.size(); i++) {
                                            if (listProjectItem.get(i).getOrdersu().getOrderstatu() == 2) {
                                                datalist.add(listProjectItem.get(i));
                                            }

                                        }
                                    } else {
                                        for (int i = 0; i < listProjectItem.size(); i++) {
                                            if (listProjectItem.get(i).getOrdersu().getOrderstatu() == 2) {
                                                datalist.add(listProjectItem.get(i));
                                            }
                                        }
                                    }

                                    // Example: with totalPage 3, loading page 1 leaves mGotopage
                                    // at 2 and load-more stays on. After page 3 it is 4, which is
                                    // greater than 3, so load-more is switched off.
                                    mGotopage++;
                                    if (mGotopage > totalpage) {
                                        swipeRefreshLayout.setMoreData(false);
                                    } else {
                                        swipeRefreshLayout.setMoreData(true);
                                    }
                                } else {
                                    // An empty body leaves mGotopage and the load-more flag
                                    // unchanged. Only a first load turns it into the no-orders
                                    // empty page.
                                    if (mMode == ConstantValue.loadmode.MODE_NORMAL) {
                                        try {
                                           setEmptyText("暂无电话订单");
                                            setContentShown(true);
                                            setContentEmpty(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                        // Runs for every response that parses, including non-OK codes, so the
                        // spinner for the current mode is cleared either way.
                        madapter.notifyDataSetChanged();
                        switch (mMode) {
                            case ConstantValue.loadmode.MODE_NORMAL:
                                try {
                                    setContentShown(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case ConstantValue.loadmode.MODE_LOAD:
                                swipeRefreshLayout.setLoading(false);
                                break;
                            case ConstantValue.loadmode.MODE_REFRESH:
                                // The success snack appears only for pull-to-refresh; a first load
                                // just shows the content.
                                CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                swipeRefreshLayout.setRefreshing(false);
                                break;

                        }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing code key is treated as a failed request
                            // and gets the same per-mode UI reset.
                            onFailure(e, null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() == null) return;
                        // The failure text is set in every mode, but only MODE_NORMAL shows the
                        // empty page. Load-more and refresh failures keep the rows already on
                        // screen.
                        setEmptyText(getResources().getString(R.string.loading_failed));
                        switch (mMode) {
                            case ConstantValue.loadmode.MODE_NORMAL:
                                setContentShown(true);
                                setContentEmpty(true);
                                break;
                            case ConstantValue.loadmode.MODE_LOAD:
                                CommonUtils.TopSnackShow(getActivity(), getString(R.string.loadmore_failed), ConstantValue.snackcode.ERROR);
                                swipeRefreshLayout.setLoading(false);
                                break;
                            case ConstantValue.loadmode.MODE_REFRESH:
                                CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_failed), ConstantValue.snackcode.ERROR);
                                swipeRefreshLayout.setRefreshing(false);
                                break;

                        }
                    }
                });
            }

        }
    }

    /**
     * 更新指定位置订单的状态并刷新列表
     */
    public void RefreshOrder(int position) {

            // The check only rules out an empty list, so position must still be a valid adapter
            // index. The order is changed in place, so the new statuses show without a refetch.
            if (datalist != null && datalist.size() > 0) {
                madapter.getItem(position).getOrdersu().setConsultstatu(3);
                madapter.getItem(position).getOrdersu().setResultstatu(1);
                madapter.notifyDataSetChanged();
            }


    }


}

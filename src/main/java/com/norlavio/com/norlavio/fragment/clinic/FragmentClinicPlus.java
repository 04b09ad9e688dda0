/*
 * Lists plus orders in pages from API.GET_ORDERS, using the plus-order parameters and dropping
 * every order whose status is not 2. The view is inflated once and kept across view recreation,
 * and datalist stays null until the first setup, which marks a first load. initView prepares views
 * and parameters, initValiared builds the adapter and starts loading, and initListener hooks
 * swipe-refresh, load-more and row taps. All network work runs in getData: mMode chooses the UI
 * reaction to success, failure or no network, and mGotopage tracks the next page against the
 * server's totalPage.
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
import com.norlavio.adapter.OrderPlusAdapter;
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
public class FragmentClinicPlus extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener {

    public static final String TAG = "FragmentClinicPlus";
    /**
     * Reassigned on each getInstance call, so it holds only the latest instance created.
     */
    public static FragmentClinicPlus instance = null;
    private ListView mlistView;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Created in initValiared and then filled in place by getData. The adapter is built over this
     * same list, so notifyDataSetChanged is enough to show changes.
     */
    private List<OrdersuWrap> datalist;
    private OrderPlusAdapter madapter;
    /**
     * Kept across onCreateView calls so a rebuilt view reuses the existing list and rows.
     */
    private View rootView;
    /**
     * Obtained once from ParamsManager. Only the gotopage entry changes between requests.
     */
    private RequestParams params;
    /**
     * The page the next request asks for, counted from 1. It advances only when a response body
     * has rows, and onRefresh and the first loadFragment set it back to 1.
     */
    private int mGotopage = 1;
    /**
     * Last totalPage from the server. It is 0 if the key was missing, so load-more turns off after
     * the first nonempty page.
     */
    private int totalpage = 0;
    // 0：首次加载，1：加载更多，2：下拉刷新
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    private View mListViewFooterComplete;

    /**
     * 获取实例
     */
    public static FragmentClinicPlus getInstance(Bundle args) {
        instance = new FragmentClinicPlus();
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
        // The base class creates the returned view; rootView is attached to it in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // When a previous view already loaded rows, content is shown immediately.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);

        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void loadFragment() {
        // The page is reset and data fetched only the first time, while datalist is still null;
        // later calls keep the list and its page counter.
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
        // Plus-order query parameters for API.GET_ORDERS.
        params = ParamsManager.GET_ORDER_PLUS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);

    }

    @Override
    public void initValiared() {

        // A rebuilt view with rows skips setup and any request; an empty or missing list gets a
        // fresh adapter and a first fetch.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new OrderPlusAdapter(getActivity(), 1, datalist);
            // The footer must be added before setAdapter so the list wraps the adapter and allows
            // footers later; it is removed at once so none is shown.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // mMode starts as MODE_NORMAL, so a failure on this first fetch shows the empty page.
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
                // The three ids of the tapped order are passed as strings built by concatenation.
                startActivity(new Intent(getActivity(), CourseDetailsActivity.class).putExtra("mcchildid", "" + madapter.getItem(position).getOrdersu().getCasechildid())
                        .putExtra("mcid", "" + madapter.getItem(position).getOrdersu().getCaseid()).putExtra("mid", "" + madapter.getItem(position).getOrdersu().getMid()));
            }
        });
    }

    @Override
    public void ReLoadData() {
        // Clears both the content and the empty state, then reloads as a first load.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    @Override
    public void onLoad() {
        // Uses the current mGotopage, which already points past the last page that returned rows.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the success handler clear datalist first, so refreshed rows replace the old
        // ones.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 获取相关数据
     */
    public void getData() {
        // Returns without a request or any UI change when the base class reports the fragment as
        // not visible.
        if (getVisible()) {
            if (!CommonUtils.isNetWorkConnected(getActivity())) {
                // Without network only a first load changes the page to empty; load-more and
                // refresh show an error snack, end their spinner and keep the list.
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
                // Overwrites the previous page value before every request.
                params.put("gotopage", "" + mGotopage);
                RequestClient.getInstance().get(getActivity(), API.GET_ORDERS, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // A late response for a detached fragment is dropped here, since the code
                        // below needs an activity.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A non-OK code leaves the data untouched but still falls through to
                            // the notify and spinner reset.
                            if ("OK".equals(jsonObject.getString("code"))) {
                                List<OrdersuWrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), OrdersuWrap.class);
                                // Read on every OK response, even when the body is empty.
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

                                    // Example: totalPage 2, after page 1 mGotopage is 2, not
                                    // greater than 2, so more data stays on; after page 2 it is 3
                                    // and load-more is disabled.
                                    mGotopage++;
                                    if (mGotopage > totalpage) {
                                        swipeRefreshLayout.setMoreData(false);
                                    } else {
                                        swipeRefreshLayout.setMoreData(true);
                                    }
                                } else {
                                    // Empty bodies keep the page counter and load-more flag as
                                    // they were; a first load also shows the no-plus-orders
                                    // message.
                                    if (mMode == ConstantValue.loadmode.MODE_NORMAL) {
                                        try {
                                            setEmptyText("暂无加号订单");
                                            setContentShown(true);
                                            setContentEmpty(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                            }
                            // Reached for every parsed response, so each mode's spinner or
                            // progress state is cleared even when nothing was added.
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
                                    // Only pull-to-refresh confirms success with a snack.
                                    CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                    swipeRefreshLayout.setRefreshing(false);
                                    break;

                            }
                        } catch (JSONException e) {
                            // Parsing errors, including a missing code key, go through the same
                            // failure path as a network error.
                            onFailure(e, null);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (getActivity() == null) return;
                        // Set for all modes, though only MODE_NORMAL shows the empty page; other
                        // modes keep the existing rows and only report through a snack.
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

            // Guards only against an empty list; position must be within the adapter's range. The
            // order's statuses are changed in place and the list is redrawn without any request.
            if (datalist != null && datalist.size() > 0) {
                madapter.getItem(position).getOrdersu().setConsultstatu(3);
                madapter.getItem(position).getOrdersu().setResultstatu(1);
                madapter.notifyDataSetChanged();
            }


    }


}

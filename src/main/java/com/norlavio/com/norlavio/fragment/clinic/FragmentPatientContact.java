/*
 * Shows a paged list of patient contacts from the server, with pull-to-refresh, load-more and a
 * tap that opens a screen for the chosen contact. initView prepares the views and request params.
 * initValiared creates datalist and the adapter and sends the first request. initListener wires
 * the refresh, load and click callbacks. Every request goes through getData, where mMode decides
 * which loading indicator to stop and which empty view to show. The success handler acts only on a
 * response whose code is "OK" and sends any other code or a parse error to the failure handler.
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
import com.norlavio.adapter.ContactPatientAdapter;
import com.norlavio.bean.ContactsuWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.OnlyCaseBookActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPatientContact extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    public static final String TAG = "FragmentPatientContact";
    public static FragmentPatientContact instance;
    private View rootView;
    /**
     * Last totalPage value from the server; together with mGotopage it decides whether more pages
     * can be loaded.
     */
    private int totalpage = 0;
    /**
     * Null until initValiared first runs; loadFragment and initValiared treat null or empty as
     * "not loaded yet", so it must not be created earlier.
     */
    private List<ContactsuWrap> datalist;
    private ContactPatientAdapter madapter;
    private RequestParams params;
    private ListView mlistView;
    /**
     * Next page to request; reset to 1 by the first load and onRefresh, and increased only after a
     * page that returned rows.
     */
    private int mGotopage = 1;
    /**
     * Left at its last value after each request, so a getData call that does not set a mode uses
     * the mode set last.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL; //mMode 0:初始化，1：加载更多 2：下拉刷新
    private View mListViewFooterComplete;
    /**
     * 下拉刷新和加载更多
     */
    private RefreshLayout swipeRefreshLayout;

    /**
     * Each call overwrites the static instance with the newest one.
     */
    public static FragmentPatientContact getInstance(Bundle bundle) {
        instance = new FragmentPatientContact();
        if (bundle != null)
            instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated once and reused, so a rebuilt view keeps the same ListView and
        // adapter.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        // The reused view may still be attached to its previous parent; Android allows one parent
        // per view, so it is removed before setContentView reattaches it.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        if (datalist != null && datalist.size() > 0) {
            // When data is already loaded, the rebuilt view is shown at once rather than waiting
            // for a new load.
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 加载Fragment
     */
    @Override
    public void loadFragment() {
        // The page resets with the base class load, which runs only while datalist has never
        // been created.
        if (datalist == null) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void initView() {
        // initValiared and initListener depend on the fields set here, so this must run before
        // both.
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        mlistView.setDivider(getActivity().getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        params = ParamsManager.GET_PATIENTCONTACTBOOK_PARAM();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // With data already present, the adapter exists and no request is needed; only the content
        // is shown.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            datalist = new ArrayList<>();
            madapter = new ContactPatientAdapter(getActivity(), 1, datalist);
            // Adding and then removing the footer around setAdapter leaves no footer visible but
            // lets the list accept footers later.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);

            // The first request uses whatever mMode holds, MODE_NORMAL unless a load or refresh
            // changed it.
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
                // Both ids are passed as strings; "mid" carries the contact's refid, not a
                // separate mid value.
                startActivity(new Intent(getActivity(), OnlyCaseBookActivity.class).putExtra("mcid", madapter.getItem(position).getContactsu().getMcid() + "").putExtra("mid", madapter.getItem(position).getContactsu().getRefid() + ""));
            }
        });

    }

    @Override
    public void ReLoadData() {
        // Resets the screen to the progress state and reloads in MODE_NORMAL; mGotopage keeps its
        // value, so this requests the next unloaded page.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }


    @Override
    public void onLoad() {
        //加载更多
        mMode = ConstantValue.loadmode.MODE_LOAD;
        // No page change is needed here: after page N loads, mGotopage is already N + 1.
        getData();
    }

    @Override
    public void onRefresh() {
        // Page 1 makes the success handler clear datalist before adding the new rows, so the list
        // is replaced, not extended.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 网络访问
     */
    public void getData() {
        // While getVisible() is false the call does nothing, and any running refresh or load
        // indicator keeps spinning.
        if (getVisible() == false) {
            return;
        }
        if (!CommonUtils.isNetWorkConnected(getActivity())) { //没有连接网络
            // Offline, the first load falls back to the empty view; load-more and refresh keep the
            // list and stop their indicator with an error snack.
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
            // The same params object from ParamsManager is reused for every request, with the current page.
            params.put("gotopage", mGotopage + "");
            RequestClient.getInstance().get(getActivity(), API.GET_CONTACT_BOOK, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // A late response after detach finds getActivity() null and skips all UI work.
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if ("OK".equals(jsonObject.getString("code"))) {
                            // optLong gives 0 when totalPage is absent, so the more-data check
                            // below is false.
                            totalpage = (int) jsonObject.optLong("totalPage");
                            List<ContactsuWrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), ContactsuWrap.class);
                            if (listProjectItem != null && listProjectItem.size() > 0) {
                                // Page 1 replaces the rows, so a refresh does not duplicate them;
                                // later pages append.
                                if (mGotopage == 1) {
                                    datalist.clear();
                                    datalist.addAll(listProjectItem);
                                } else {
                                    datalist.addAll(listProjectItem);
                                }
                                // An empty page leaves the counter unchanged, so the same page is
                                // requested on the next load-more.
                                mGotopage++;
                                // Example: totalPage 2 and 20 rows on page 1 give mGotopage 2; 2
                                // <= 2 and 20 >= 20, so more data is offered. After page 2 it
                                // becomes 3 > 2 and the list is marked complete.
                                if (mGotopage <= totalpage && datalist.size() >= 20) {//假如加载的页码小于总页码就显示底部正在加载的布局
                                    swipeRefreshLayout.setMoreData(true);
                                } else {//大于的话底部就显示控件显示加载完毕的布局
                                    swipeRefreshLayout.setMoreData(false);
                                }

                            } else if (mMode == ConstantValue.loadmode.MODE_NORMAL) {
                                try {
                                    // Only the first load shows the empty view for an empty page;
                                    // refresh and load-more keep the current rows.
                                    setEmptyText("暂无联系人");
                                    setContentShown(true);
                                    setContentEmpty(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The adapter update and indicator reset happen only inside the "OK"
                            // branch here; another code goes through the failure handler.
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
                                    CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                    swipeRefreshLayout.setRefreshing(false);
                                    break;
                            }

                        } else {
                            // A code other than "OK" is shown as a load failure for the current
                            // mode, with content as the response text.
                            onFailure(null, content);
                        }
                    } catch (JSONException e) {
                        // A parse error goes through the same failure path as a network error.
                        onFailure(e, null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (getActivity() == null) return;
                    // Set in every mode, but the text is only seen in MODE_NORMAL, where the empty
                    // view is shown.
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

/*
 * Shows a paged list of FreeorderWrap items fetched from the server, with pull-to-refresh and
 * load-more. The hooks initView, initValiared and initListener override
 * ProgressInviewpagerFragment to build the views, create the list and adapter, and wire the
 * listeners. Every fetch goes through getData. It sends the current mGotopage and, on reply,
 * merges the page into datalist, advances the counter and tells RefreshLayout whether more pages
 * remain. mMode, set just before each getData call, decides how the outcome is shown: progress and
 * empty views for a normal load, or a snack and the end of the loading or refreshing indicator
 * otherwise.
 */
package com.norlavio.com.norlavio.fragment.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.OrderFreeAdapter;
import com.norlavio.bean.FreeorderWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CourseDetailsActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免单申请列表
 */
public class FragmentClinicFree extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    public final static String TAG = "FragmentClinicFree";
    /**
     * Every call to getInstance overwrites this static field, so it refers to the most recently
     * created fragment, which is not necessarily an attached one.
     */
    public static FragmentClinicFree instance;

    private View rootView;

    private View mListViewFooterComplete;
    private ListView mlistView;
    private RequestParams params;
    private List<FreeorderWrap> datalist;
    private OrderFreeAdapter madapter;
    private RefreshLayout swipeRefreshLayout;

    /**
     * mGotopage is the next page to request and starts at 1; it advances only after a non-empty
     * page arrives. totalpage holds the page count from the last OK reply and is 0 until then.
     */
    private int mGotopage = 1;
    private int totalpage = 0;

    /**
     * 记录是否刷新标志。0：代表第一次加载数据，1：加载更多，2刷新
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;

    public static FragmentClinicFree getInstance(Bundle args) {
        instance = new FragmentClinicFree();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is kept when the view is recreated, so the list and adapter survive.
        // A view can have only one parent, so it is detached from the old one before
        // setContentView attaches it again in onViewCreated; otherwise Android throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // With data already loaded, the content is shown at once instead of the progress view,
        // because loadFragment starts no fetch for an existing list.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        // Paging restarts at page 1 only with the base load, which runs only when no list exists
        // yet, so an existing list is kept with its page counter.
        if (datalist == null) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        // The footer is inflated with no parent and is used only in the add-then-remove step in
        // initValiared.
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null,
                false);
        //请求参数配置
        params = ParamsManager.GET_FREE_APPLY_PARAM();

        //下拉刷新/上拉加载控件
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // An existing list means the view was rebuilt around the retained rootView, whose ListView
        // still holds the adapter, so only visibility is restored.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);

            datalist = new ArrayList<>();
            madapter = new OrderFreeAdapter(getActivity(), 1, datalist);
            // Adding a footer before setAdapter and removing it afterwards makes ListView wrap the
            // adapter for footers. On older Android versions this is needed so that a footer can
            // be added later, and the list shows no footer now.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // Starts the first fetch with mMode at its initial MODE_NORMAL.
            getData();
        }
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        //加载更多监听器
        swipeRefreshLayout.setOnLoadListener(this);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each id is concatenated with an empty string, so the extras are Strings and a
                // null id arrives as the text null. No header is added, so click positions map
                // directly to adapter items.
                startActivity(new Intent(getActivity(), CourseDetailsActivity.class)
                        .putExtra("mcchildid",
                                "" + madapter.getItem(position).getFreeorder().getMcchildid())//微课小节id
                        .putExtra("mcid", "" + madapter.getItem(position).getFreeorder().getMcid())//微课id
                        .putExtra("mid", "" + madapter.getItem(position).getFreeorder().getMid()));//医生id
            }
        });
    }


    @Override
    public void ReLoadData() {
        setContentShown(false);
        setContentEmpty(false);
        // Keeps mGotopage as it is and uses MODE_NORMAL, so the result appears through the content
        // and empty views rather than a snack.
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // Requests page mGotopage, which the last non-empty reply already advanced past the pages
        // held in datalist, so the reply is appended.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes a non-empty reply replace datalist instead of appending to it.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 获取数据
     */
    public void getData() {
        // While getVisible is false nothing is requested or shown, and the page counter stays
        // unchanged.
        if (!getVisible()) {
            return;
        }
        // Without a connection no request is sent; each mode ends its own pending indicator so the
        // UI does not stay in a loading state.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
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
            return;
        }
        // The page number is written into the shared params object, replacing the value sent with
        // the previous request.
        params.put("gotopage", "" + mGotopage);
        RequestClient.getInstance().get(getActivity(),
                API.GET_MEMBER_FREE_APPLY, params, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                // The reply can arrive after the fragment has been detached;
                                // getActivity is then null and the result is dropped.
                                if (getActivity() == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    String code = jsonObject.getString("code");
                                    if ("OK".equals(code)) {
                                        List<FreeorderWrap> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), FreeorderWrap.class);
                                        // optLong gives 0 when totalPage is absent, and the long
                                        // is narrowed to an int.
                                        totalpage = (int) jsonObject.optLong("totalPage");
                                        // A null or empty list keeps datalist as it was, so an
                                        // empty reply to a refresh leaves the old rows in place.
                                        if (listProjectItem != null && listProjectItem.size() > 0) {
                                            if (mGotopage == 1) {
                                                datalist.clear();
                                                datalist.addAll(listProjectItem);
                                            } else {
                                                datalist.addAll(listProjectItem);
                                            }
                                            // Example: with totalPage 3, loading page 3 sets
                                            // mGotopage to 4, which is greater than 3, so
                                            // RefreshLayout is told no more data remains. If
                                            // totalPage is missing (0), the first page already
                                            // ends paging.
                                            mGotopage++;
                                            if (mGotopage > totalpage) {
                                                swipeRefreshLayout.setMoreData(false);
                                            } else {
                                                swipeRefreshLayout.setMoreData(true);
                                            }
                                        } else {
                                            // Only a normal load shows the empty text. An empty
                                            // reply to load-more or refresh changes nothing
                                            // visible except ending its indicator below.
                                            if (mMode == ConstantValue.loadmode.MODE_NORMAL) {
                                                try {
                                                    setEmptyText("暂无免单申请");
                                                    setContentShown(true);
                                                    setContentEmpty(true);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // This runs for any reply code, so a non-OK reply leaves
                                    // datalist unchanged but still ends the indicator for the
                                    // current mode.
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
                                            CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success),
                                                    ConstantValue.snackcode.SUCCESS);
                                            swipeRefreshLayout.setRefreshing(false);
                                            break;
                                    }
                                } catch (JSONException e) {
                                    // A malformed reply goes through the failure path, so it ends
                                    // the same indicators as a network error.
                                    onFailure(e, null);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                if (getActivity() == null) return;
                                Log.e(TAG, "服务器链接失败，检查网络或稍后重试");
                                // getResources needs the fragment to be attached; a failure that
                                // arrives after it has been detached returns above.
                                String emptyText = getResources().getString(R.string.loading_failed);
                                // The failure text is set in every mode but is shown here only in
                                // MODE_NORMAL, where the empty view is made visible.
                                setEmptyText(emptyText);

                                switch (mMode) {
                                    case ConstantValue.loadmode.MODE_NORMAL:
                                        setContentShown(true);
                                        setContentEmpty(true);
                                        break;
                                    // Load-more and refresh failures keep the current rows and
                                    // report only through a snack.
                                    case ConstantValue.loadmode.MODE_LOAD:
                                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.loadmore_failed),
                                                ConstantValue.snackcode.ERROR);
                                        swipeRefreshLayout.setLoading(false);
                                        break;
                                    case ConstantValue.loadmode.MODE_REFRESH:
                                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_failed),
                                                ConstantValue.snackcode.ERROR);
                                        swipeRefreshLayout.setRefreshing(false);
                                        break;
                                }
                            }
                        }
        );
    }
}

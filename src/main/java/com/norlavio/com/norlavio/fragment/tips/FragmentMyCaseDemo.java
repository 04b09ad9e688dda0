/*
 * Shows the user's own case demos as a paged list from API.GET_CASE_DEMOES, with pull-to-refresh,
 * pull-up load-more and an empty-state prompt. The fragment is registered with ImDataCenter from
 * onCreate to onDestroy, so a refreshmycasedemo message triggers the same reload as a pull-down.
 * Paging state lives in mGotopage, totalpage and mMode; onLoad, onRefresh and ReLoadData set these
 * before calling getData. The async handler then updates datalist, the adapter and the loading
 * indicators. Requests go out only while getVisible() is true, and loadFragment passes to the base
 * class only when no items are held yet.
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MyCaseDemoAdapter;
import com.norlavio.bean.CaseDemo;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.MyCaseDemoActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyCaseDemo extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ActivityListen {
    public static final String TAG = "FragmentMyCaseDemo";
    /**
     * Most recent fragment built by getInstance; each call replaces it.
     */
    public static FragmentMyCaseDemo instance;
    private View rootView;
    /**
     * Base request parameters from ParamsManager, reused for every request with only gotopage
     * rewritten.
     */
    private RequestParams params;
    private View mListViewFooterComplete;
    private ListView mlistView;
    private List<CaseDemo> datalist;
    private MyCaseDemoAdapter madapter;
    /**
     * Next page to request, counted from 1; it advances only after a non-empty page and is reset
     * to 1 by onRefresh and loadFragment.
     */
    private int mGotopage = 1;
    /**
     * Page count from the last successful response, compared with mGotopage to decide whether
     * load-more stays enabled.
     */
    private int totalpage = 0;
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;// 0: 首次加载 1: 加载更多 2: 下拉刷新

    public static FragmentMyCaseDemo getInstance(Bundle args) {
        instance = new FragmentMyCaseDemo();

        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    private RefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy lets handleMessage be called for the whole
        // fragment lifetime, including while its view is gone.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is kept across view recreation so the list keeps its adapter, and it
        // is detached from any earlier parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }

        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView becomes the content before the base onViewCreated runs, and items kept from an
        // earlier view are shown at once instead of the progress state.
        setContentView(rootView);
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        // Loading starts only when nothing is held, so returning to this fragment keeps existing
        // items instead of refetching; resetting to page 1 makes the first response replace the
        // list.
        if (null == datalist || datalist.size() <= 0) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void initView() {

        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        mlistView.setDivider(getActivity().getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        // Obtained once during view setup; getData depends on it, so initView must run before any
        // fetch.
        params = ParamsManager.MY_CASE_DEMO_PARAMS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // An empty list, including one left by a failed or empty load, counts as no data and gets
        // a new adapter and a first fetch.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<CaseDemo>();
            madapter = new MyCaseDemoAdapter(getActivity(), datalist);
            // Adding then removing a footer around setAdapter makes ListView wrap the adapter,
            // which older platform versions need before footers can be added after setAdapter.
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
                // Opens the case screen in edit mode for the tapped item, passing its id as a
                // string and its title as refname; the position indexes datalist directly.
                startActivity(new Intent(getActivity(), MyCaseDemoActivity.class)
                        .putExtra("id", "" + datalist.get(position).getDemo().getId())
                        .putExtra("tag", "edit")
                        .putExtra("refname", datalist.get(position).getDemo().getTitle())
                );
            }
        });
    }

    @Override
    public void ReLoadData() {
        // Restores the progress state and retries as a first load, so failures again end in the
        // full-screen empty view.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    /* 上拉加载更多 */
    @Override
    public void onLoad() {
        // mGotopage is left as the last success set it, so the next page is fetched and appended.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    /* 下拉刷新 */
    @Override
    public void onRefresh() {
        // Page 1 makes the success handler clear datalist first, so a refresh replaces the list.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    public void getData() {
        // While getVisible() is false the call does nothing, including the per-mode indicator
        // handling below.
        if (getVisible()) {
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
                    default:
                        break;
                }
            } else {
                // RequestParams keeps one value per key, so this overwrites the page from the
                // previous request on the shared params.
                params.put("gotopage", "" + mGotopage);
                RequestClient.getInstance().get(getActivity(), API.GET_CASE_DEMOES, params,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                // The fragment may be detached when the response arrives; with no
                                // activity, no UI is touched.
                                if (getActivity() == null) return;
                                try {
                                    JSONObject jsonObject = new JSONObject(content);
                                    // Any code other than OK goes to onFailure with the raw
                                    // content and gets the same per-mode failure handling.
                                    if ("OK".equals(jsonObject.getString("code"))) {
                                        List<CaseDemo> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), CaseDemo.class);
                                        // optLong gives 0 when totalPage is absent, which turns
                                        // load-more off after any page.
                                        totalpage = (int) jsonObject.optLong("totalPage");
                                        if (listProjectItem != null && listProjectItem.size() > 0) {
                                            // Clears an empty view left by an earlier empty or
                                            // failed result.
                                            setContentEmpty(false);
                                            // Page 1 replaces the list; later pages append.
                                            if (mGotopage == 1) {
                                                datalist.clear();
                                                datalist.addAll(listProjectItem);
                                            } else {
                                                datalist.addAll(listProjectItem);
                                            }
                                            // Example: with totalPage 2, after page 1 mGotopage is
                                            // 2, which does not exceed 2, so load-more stays on.
                                            // After page 2 it is 3 and load-more turns off.
                                            mGotopage += 1;
                                            if (mGotopage > totalpage) {
                                                swipeRefreshLayout.setMoreData(false);
                                            } else {
                                                swipeRefreshLayout.setMoreData(true);
                                            }
                                            madapter.notifyDataSetChanged();
                                        } else if (datalist.isEmpty()) {
                                            setEmptyText("您尚未创建过病例，点击右上角加号创建新的病例");
                                            setContentShown(true);
                                            setContentEmpty(true);
                                        }
                                        // Ends the indicator for the mode that started this
                                        // request, whether or not the page had items.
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
                                            default:
                                                break;
                                        }
                                    } else {
                                        onFailure(null, content);
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON takes the same failure path, with null
                                    // content.
                                    onFailure(e, null);
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                if (getActivity() == null) return;
                                // A first load shows the empty view, while load-more and refresh
                                // show an error snackbar and stop their spinner.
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
                                    default:
                                        break;
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void handleMessage(String msg) {
        // Only this message triggers action: a full reload from page 1, with the refresh snackbar
        // on success.
        if (msg.equals("refreshmycasedemo")) {
            onRefresh();
        }
    }
}

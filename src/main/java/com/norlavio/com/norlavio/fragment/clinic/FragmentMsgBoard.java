/*
 * Shows a paged list of message-board entries from the server, with pull-to-refresh, load-more and
 * a tap that opens an entry's detail screen. initView finds the views and builds the request
 * params. initValiared creates the list and adapter and starts the first request. initListener
 * wires the refresh, load and click callbacks. getData sends one page request; its handlers merge
 * results into datalist and use mMode to choose which indicator to stop or which empty view to
 * show. The fragment also listens to ImDataCenter, and a "refreshmsgboardlist" message triggers a
 * refresh.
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
import com.norlavio.adapter.MsgBoardAdapter;
import com.norlavio.bean.Msgboardv2Wrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.MsgBoardDetailActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMsgBoard extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ActivityListen {

    public static final String TAG = "FragmentMsgBoard";
    public static FragmentMsgBoard instance;
    private View rootView;
    /**
     * Page count from the last response's totalPage, compared with mGotopage to decide whether
     * more pages can be loaded.
     */
    private int totalpage = 0;
    /**
     * Stays null until initValiared first runs; loadFragment and initValiared use null or empty to
     * tell whether the first load has happened, so it must not be created any earlier.
     */
    private List<Msgboardv2Wrap> datalist;
    private MsgBoardAdapter madapter;
    private RequestParams params;
    private ListView mlistView;
    /**
     * Next page to request, not the last one loaded: it is reset to 1 by onRefresh and the first
     * load, and goes up by one after each non-empty page, so load-more needs no page change of its
     * own.
     */
    private int mGotopage = 1;
    /**
     * No code shown resets this after a request ends, so a later getData that does not set a mode
     * first uses whichever mode was set last.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL; //mMode 0:初始化，1：加载更多 2：下拉刷新
    private View mListViewFooterComplete;
    /**
     * 下拉刷新和加载更多
     */
    private RefreshLayout swipeRefreshLayout;

    /**
     * Each call replaces the static instance, so it always points at the most recently
     * created instance.
     */
    public static FragmentMsgBoard getInstance(Bundle bundle) {
        instance = new FragmentMsgBoard();
        if (bundle != null)
            instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is kept in rootView, so when the view is rebuilt the same ListView
        // and adapter are reused.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        // A cached view can still be attached to its old parent, and Android rejects a view that
        // already has a parent, so it is detached before onViewCreated passes it to setContentView
        // again.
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
            // A rebuilt view that already holds data is shown at once instead of waiting for a new
            // load.
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound here and unbound in onDestroy, so handleMessage receives messages for the
        // fragment's whole lifetime, not only while its view exists.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    /**
     * 加载Fragment
     */
    @Override
    public void loadFragment() {
        // The page resets to 1 with the base load, which runs only the first time, while datalist
        // is still null.
        if (datalist == null) {
            mGotopage = 1;
            super.loadFragment();
        }
    }


    @Override
    public void initView() {
        // initValiared and initListener use the views and params set here, so this must run before
        // them.
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        mlistView.setDivider(getActivity().getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        // One params object is built here and reused by every getData call, which only overwrites
        // its gotopage entry.
        params = ParamsManager.GET_MSGBOARD();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // Existing data means the list and adapter were already set up, so the content is shown
        // and no request is sent.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);

            datalist = new ArrayList<>();
            madapter = new MsgBoardAdapter(getActivity(), 1, datalist);
            // Adding the footer before setAdapter and removing it right after leaves no footer
            // visible, but sets the list up so footers can be added later.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);

            // Runs with the current mMode, which is MODE_NORMAL unless a refresh or load set it
            // earlier.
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
                // The clicked item goes whole into the "item" extra, so the cast only succeeds if
                // Msgboardv2Wrap implements Serializable.
                startActivity(new Intent(getActivity(), MsgBoardDetailActivity.class).putExtra("item", (Serializable) madapter.getItem(position)));
            }
        });

    }

    @Override
    public void ReLoadData() {
        // Goes back to the progress state, then fetches in MODE_NORMAL so the result uses the
        // full-screen content or empty view; mGotopage is kept as it is.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }


    @Override
    public void onLoad() {
        //加载更多
        mMode = ConstantValue.loadmode.MODE_LOAD;
        // mGotopage already points past the last page loaded. Example: after page 1 succeeds it is
        // 2, so this requests page 2.
        getData();
    }

    @Override
    public void onRefresh() {
        // Asking for page 1 makes the success handler clear datalist before adding rows, so a
        // refresh replaces the list.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 网络访问
     */
    public void getData() {
        // With getVisible() false nothing happens at all, so a running refresh or load indicator
        // is not stopped.
        if (getVisible() == false) {
            return;
        }
        if (!CommonUtils.isNetWorkConnected(getActivity())) { //没有连接网络
            // Offline, the first load shows the empty view, while load-more and refresh keep the
            // current list and only stop their indicator with an error snack.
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
            params.put("gotopage", mGotopage + "");
            RequestClient.getInstance().get(getActivity(), API.GET_MEMBER_MSG_BOARD, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // A response can arrive after the fragment is detached; getActivity() is then
                    // null and all UI work is skipped.
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if ("OK".equals(jsonObject.getString("code"))) {
                            List<Msgboardv2Wrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), Msgboardv2Wrap.class);
                            // A missing totalPage gives 0 here, which makes the more-data check
                            // below false.
                            totalpage = (int) jsonObject.optLong("totalPage");
                            if (listProjectItem != null && listProjectItem.size() > 0) {
                                setContentEmpty(false);
                                if (mGotopage == 1) {
                                    datalist.clear();
                                    datalist.addAll(listProjectItem);
                                } else {
                                    datalist.addAll(listProjectItem);
                                }
                                // Only a non-empty page advances the counter, so an empty
                                // load-more page is asked for again next time.
                                mGotopage++;
                                // Example: totalPage 3 and 20 rows on page 1 give mGotopage 2; 2
                                // <= 3 and 20 >= 20, so more data is offered. With 12 rows the
                                // size test fails and the list is marked complete even if
                                // totalPage is larger.
                                if (mGotopage <= totalpage && datalist.size() >= 20) {//假如加载的页码小于总页码就显示底部正在加载的布局
                                    swipeRefreshLayout.setMoreData(true);
                                } else {//大于的话底部就显示控件显示加载完毕的布局
                                    swipeRefreshLayout.setMoreData(false);
                                }

                            } else if (mMode == ConstantValue.loadmode.MODE_NORMAL) {
                                try {
                                    // An empty page changes the view only on the first load; in
                                    // refresh or load-more the current rows stay as they are.
                                    setEmptyText("暂无留言");
                                    setContentShown(true);
                                    setContentEmpty(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                        // This and the switch below run for any response that parses, including
                        // one whose code is not "OK", in which case a refresh still stops its
                        // spinner and shows the success snack.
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

                    } catch (JSONException e) {
                        // A malformed response goes through this handler's own onFailure, giving
                        // the same UI state as a network error.
                        onFailure(e, null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    if (getActivity() == null) return;
                    // The failure text is set in every mode, but only MODE_NORMAL shows the empty
                    // view that displays it.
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


    @Override
    public void handleMessage(String msgflag) {
        // Only this flag is handled; it runs a full refresh from page 1. A null msgflag would
        // throw here.
        if (msgflag.equals("refreshmsgboardlist")) {
            onRefresh();
        }
    }
}

/*
 * Shows a paged list of activity entries fetched from API.ACADEMIC_CENTER, with pull-to-refresh,
 * pull-up to load more and tap-to-open detail. initValiared builds the list and adapter once and
 * starts the first fetch. onRefresh, onLoad and ReLoadData set mMode and call getData, which
 * either reports that there is no network or requests page mGotopage. The response handler
 * replaces the list on page 1 or appends to it otherwise, advances mGotopage and tells the
 * RefreshLayout whether more pages exist. It then ends the progress view, loading footer or
 * refresh spinner according to mMode. datalist, mGotopage and mMode are shared between these
 * triggers and the asynchronous handler.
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
import com.norlavio.adapter.OffLineActivityAdapter;
import com.norlavio.bean.AcadmeicPaperEs;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOffLineActivity extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener {
    public static final String TAG = "FragmentAcademicPaper";
    /**
     * Holds the most recent fragment created by getInstance; each call replaces it.
     */
    public static FragmentOffLineActivity instance;
    /**
     * Footer view used only in initValiared, where it is added and removed around setAdapter.
     */
    private View mListViewFooterComplete;

    private List<AcadmeicPaperEs> datalist;
    private ListView mlistView;

    private OffLineActivityAdapter madapter;
    /**
     * Next page to request, starting at 1. It is incremented only after a non-empty page arrives,
     * so after pages 1 and 2 have loaded it holds 3.
     */
    private int mGotopage = 1;
    /**
     * Page count reported by the last successful response; it is compared with mGotopage to decide
     * whether more data can be loaded.
     */
    private int totalpage = 0;
    /**
     * Query parameters from ParamsManager; getData overwrites their gotopage entry before each
     * request.
     */
    private RequestParams params;
    /**
     * Which trigger started the current request. It stays set until the next trigger changes it,
     * and it picks how the result is reported.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    /**
     * Inflated once and reused across view recreations, so the list and its adapter survive when
     * the fragment's view is rebuilt.
     */
    private View rootView;
    private RefreshLayout swipeRefreshLayout;

    public static FragmentOffLineActivity getInstance(Bundle args) {
        instance = new FragmentOffLineActivity();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows with the current data when the fragment comes back; madapter stays null
        // until initValiared has run its first-time setup.
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        // The cached root may still be attached to the parent of an earlier view; detaching it
        // lets it be attached again without a child-already-has-parent error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The base class supplies the outer view, and the cached root is handed to setContentView
        // later in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // When data is already held, the content is shown at once instead of the loading state.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        // The base load, from page 1, only runs when nothing has been loaded yet, so revisiting
        // the fragment keeps its existing list and its page counter.
        if (datalist == null || datalist.size() <= 0) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity())
                .inflate(R.layout.listview_footer_complete, null, false);
        params = ParamsManager.OFFLINEACTIVITY_PARAMS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // Setup runs only while no data is held. With data already loaded it just shows the list
        // again, so the adapter, the footer step and the first fetch happen once per fragment
        // instance.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<AcadmeicPaperEs>();
            madapter = new OffLineActivityAdapter(getActivity(), datalist);
            // Adding a footer before setAdapter and removing it right after makes the ListView
            // wrap its adapter. This lets a footer be added later, which older Android versions
            // refuse after setAdapter.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // mMode is still MODE_NORMAL here, so this first fetch reports through the progress
            // and empty views.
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
                // The clicked position indexes datalist directly. The detail screen receives the
                // item's project id and name, the ACADEMIC tag and the isactivity flag as string
                // extras.
                getActivity().startActivity(
                        new Intent(getActivity(), WithWebViewActivity.class).putExtra("tag", ConstantValue.fragmenttags.ACADEMIC)
                                .putExtra("id", "" + datalist.get(position).getAcademicProject().getId())
                                .putExtra("refname", datalist.get(position).getAcademicProject().getName())
                                .putExtra("isactivity", "true"));
            }
        });
    }

    @Override
    public void ReLoadData() {
        // Puts the base view back into its loading state and clears the empty view before fetching
        // again; mGotopage is left unchanged.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    @Override
    public void onLoad() {
        // 产生上拉加载更多事件
        mMode = ConstantValue.loadmode.MODE_LOAD;
        // mGotopage already points at the page after the last one loaded, so no page change is
        // needed here.
        getData();
    }

    @Override
    public void onRefresh() {
        // 产生下拉刷新事件
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    public void getData() {
        // Requests are skipped while the fragment is not visible; the mode has already been set,
        // but no spinner or view state is changed.
        if (!getVisible()) return;

        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            // Without a network, each mode undoes its own waiting state: normal mode shows the
            // empty view, while load and refresh show an error snack and stop the footer or
            // spinner.
            switch (mMode) {
                case ConstantValue.loadmode.MODE_NORMAL:
                    // 网络关闭的点击刷新
                    setContentShown(true);
                    setContentEmpty(true);
                    break;
                case ConstantValue.loadmode.MODE_LOAD:
                    // 在上拉加载的过程中，网络出现异常
                    CommonUtils.TopSnackShow(
                            getActivity(),
                            getString(R.string.network_is_unavailable),
                            ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setLoading(false);
                    break;
                case ConstantValue.loadmode.MODE_REFRESH:
                    // 在下拉刷新的过程中, 网络出现异常
                    CommonUtils.TopSnackShow(getActivity(),
                            getString(R.string.network_is_unavailable),
                            ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        } else {
            // The page number is written into the shared params as a string, for example "2" when
            // loading the second page.
            params.put("gotopage", "" + mGotopage);
            RequestClient.getInstance().get(getActivity(), API.ACADEMIC_CENTER, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // The fragment may have been detached while the request ran; without
                            // an activity, getString and the views cannot be used.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // getString throws JSONException when code is absent, which leads
                                // to the failure path below; any other code value is passed to
                                // onFailure with the raw content.
                                if ("OK".equals(jsonObject.getString("code"))) {
                                    List<AcadmeicPaperEs> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"),
                                            AcadmeicPaperEs.class);
                                    // optLong yields 0 when totalPage is missing. In that case any
                                    // non-empty page pushes mGotopage past it, and load-more is
                                    // turned off.
                                    totalpage = (int) (jsonObject.optLong("totalPage"));
                                    if (listProjectItem != null && listProjectItem.size() > 0) {
                                        // Page 1 replaces the list, which is how pull-to-refresh
                                        // discards old rows; later pages append.
                                        if (mGotopage == 1) {
                                            datalist.clear();
                                            datalist.addAll(listProjectItem);
                                        } else {
                                            datalist.addAll(listProjectItem);
                                        }
                                        mGotopage++;
                                        // Example: with totalPage 3, loading page 3 moves
                                        // mGotopage to 4, which exceeds 3, so no further load is
                                        // offered.
                                        if (mGotopage > totalpage) {
                                            swipeRefreshLayout.setMoreData(false);
                                        } else {
                                            swipeRefreshLayout.setMoreData(true);
                                        }
                                        madapter.notifyDataSetChanged();
                                    } else if (datalist.isEmpty()) {
                                        // An empty page shows the empty view only when no list is
                                        // shown yet.
                                        try {
                                            setEmptyText("暂无活动列表");
                                            setContentEmpty(true);
                                            setContentShown(true);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // This runs for both non-empty and empty pages, so the waiting
                                    // state of the current mode is ended after an OK response
                                    // either way.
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
                                            CommonUtils.TopSnackShow(getActivity(),
                                                    getString(R.string.refresh_success),
                                                    ConstantValue.snackcode.SUCCESS);
                                            swipeRefreshLayout.setRefreshing(false);
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    // Calls this handler's own onFailure, so a non-OK reply is
                                    // reported like a network failure.
                                    onFailure(null, content);
                                }
                            } catch (JSONException e) {
                                onFailure(e, null);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            if (getActivity() == null) return;
                            // Normal mode shows the empty view. In load and refresh modes the rows
                            // already shown stay, and only a snack reports the error.
                            switch (mMode) {
                                case ConstantValue.loadmode.MODE_NORMAL:
                                    setContentShown(true);
                                    setContentEmpty(true);
                                    break;
                                case ConstantValue.loadmode.MODE_LOAD:
                                    CommonUtils.TopSnackShow(getActivity(),
                                            getString(R.string.loadmore_failed),
                                            ConstantValue.snackcode.ERROR);
                                    swipeRefreshLayout.setLoading(false);
                                    break;
                                case ConstantValue.loadmode.MODE_REFRESH:
                                    CommonUtils.TopSnackShow(getActivity(),
                                            getString(R.string.refresh_failed),
                                            ConstantValue.snackcode.ERROR);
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

/*
 * Shows a paged list of medicines fetched from API.GET_MEDICINE, with pull-to-refresh and pull-up
 * load-more, inside a fragment that has a progress state. onViewCreated runs initView,
 * initValiared and initListener in that order. initValiared creates the shared datalist and
 * adapter and issues the first getData call. getData reads mMode and mGotopage, which onLoad,
 * onRefresh and ReLoadData set before calling it. Its response handler replaces or appends to
 * datalist, advances mGotopage and ends whichever spinner or progress state that mode started.
 * Filter values come from the hosting MedicineListActivity, so the fragment must be attached to
 * one.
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
import com.norlavio.adapter.MedicineAdapter;
import com.norlavio.bean.Medicine;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.MedicineDetailsActivity;
import com.norlavio.ui.tips.MedicineListActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMedicineList extends SimpleProgressFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "FragmentMedicineList";
    /**
     * Holds the most recent fragment built by getInstance; each call overwrites it.
     */
    public static FragmentMedicineList instance;
    private View rootView;
    private View mListViewFooterComplete;
    private ListView mlistView;
    private List<Medicine> datalist;
    private MedicineAdapter madapter;
    /**
     * Next page to request, counted from 1; it advances only after a non-empty page arrives and
     * onRefresh resets it to 1.
     */
    private int mGotopage = 1;
    /**
     * Page count reported by the last successful response, compared with mGotopage to decide
     * whether more pages exist.
     */
    private int totalpage = 0;
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;// 0: 首次加载 1: 加载更多 2: 下拉刷新

    public static FragmentMedicineList getInstance(Bundle args) {
        instance = new FragmentMedicineList();

        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    private RefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflated view is cached across view recreation so the list and its adapter survive,
        // and it is detached from any earlier parent because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }

        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }

        // The base class builds the returned view; rootView is placed into it in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is installed before the base onViewCreated runs, and if items survive from an
        // earlier view the content is shown at once instead of the progress state.
        setContentView(rootView);
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initValiared and initListener use mlistView and swipeRefreshLayout, which
        // initView looks up.
        initView();
        initValiared();
        initListener();
    }

    @Override
    public void initView() {

        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mlistView.setDivider(getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // An empty list, including one left by a failed load, counts as no data, so a new list, a
        // new adapter and a first fetch are set up; otherwise the cached ListView still has its
        // adapter.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            // Text for the empty state that appears when a first load fails or there is no
            // network.
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            datalist = new ArrayList<Medicine>();
            madapter = new MedicineAdapter(getActivity(), datalist);
            // Adding a footer before setAdapter and removing it right after makes ListView wrap
            // the adapter, which older platform versions require before footers can be added once
            // an adapter is set.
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

                // The click position is used directly as the datalist index, and the drug id is
                // passed as a string extra named id.
                getActivity().startActivity(new Intent(getActivity(), MedicineDetailsActivity.class).putExtra("id", "" + datalist.get(position).getDrug().getId()));
            }
        });
    }

    /* 上拉加载更多 */
    @Override
    public void onLoad() {
        // mGotopage is left as the last success set it, so the next page is requested and
        // appended.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    /* 下拉刷新 */
    @Override
    public void onRefresh() {
        // Going back to page 1 makes the success handler clear datalist before adding, so the list
        // is replaced rather than extended.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    @Override
    public void ReLoadData() {
        // Puts the progress state back and retries as a first load, so a repeated failure ends in
        // the full-screen empty view again.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }


    public void getData() {
        // With no network no request is sent, and each mode ends its own indicator: a first load
        // shows the empty view, while load-more and refresh show an error snackbar and stop their
        // spinner.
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
            // Page size is fixed at 20, and pharmacology and usetype are read from the host at
            // request time; the cast fails if the host is another activity.
            RequestParams params = new RequestParams();
            params.put("gotopage", "" + mGotopage);
            params.put("level1type", "1");
            params.put("pharmacology", ((MedicineListActivity) getActivity()).pharmacology);
            params.put("usetype", ((MedicineListActivity) getActivity()).usetype);
            params.put("pagesize", "20");
            RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // The fragment may be detached by the time the response arrives; with
                            // no activity, all UI work is skipped.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // Any code other than OK is handed to onFailure with the raw
                                // content, so it gets the same per-mode failure handling.
                                if ("OK".equals(jsonObject.getString("code"))) {
                                    List<Medicine> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), Medicine.class);
                                    // optLong gives 0 when totalPage is absent, so after any page
                                    // arrives mGotopage exceeds it and load-more turns off.
                                    totalpage = (int) jsonObject.optLong("totalPage");
                                    if (listProjectItem != null && listProjectItem.size() > 0) {
                                        // Page 1, from a first load or a refresh, replaces the
                                        // list; later pages append.
                                        if (mGotopage == 1) {
                                            datalist.clear();
                                            datalist.addAll(listProjectItem);
                                        } else {
                                            datalist.addAll(listProjectItem);
                                        }
                                        // Example: with totalPage 3, after page 1 mGotopage is 2,
                                        // which does not exceed 3, so more data stays on. After
                                        // page 3 it is 4 and load-more turns off. An empty page
                                        // changes neither mGotopage nor the flag.
                                        mGotopage += 1;
                                        if (mGotopage > totalpage) {
                                            swipeRefreshLayout.setMoreData(false);
                                        } else {
                                            swipeRefreshLayout.setMoreData(true);
                                        }
                                        madapter.notifyDataSetChanged();
                                    }
                                    // Ends the indicator for the mode that started this request;
                                    // it runs for empty pages too.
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
                                // Malformed JSON takes the same failure path, with null content.
                                onFailure(e, null);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            if (getActivity() == null) return;
                            // Mirrors the offline branch of getData, but shows load or refresh
                            // failure messages.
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

/*
 * Shows a lazily loaded, paged medicine list inside a pager. It fetches 20 rows per page from
 * API.GET_MEDICINE with level1type "1" and usetype "外用", and supports pull-to-refresh, load-more
 * and retry. initView, initValiared and initListener override hooks of the base fragment, and
 * initValiared requests the first page when no rows are held. mGotopage, totalpage and mMode are
 * shared between the triggers and the response handler: each trigger sets mMode before calling
 * getData, and the handler reads mMode to decide which indicator or message to close. Rows live in
 * datalist, which the adapter reads directly, so every change to it is followed by
 * notifyDataSetChanged.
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
 * 外用药品列表
 */
public class MedicineExternal extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "MedicineExternal";
    private View rootView;
    public static MedicineExternal instance;
    private ListView mlistView;
    private MedicineAdapter madapter;
    private List<Medicine> datalist;
    private RefreshLayout swipeRefreshLayout;
    private View mListViewFooterComplete;
    /**
     * mGotopage is the next page to request; it starts at 1 and advances only after a non-empty
     * page arrives. totalpage is the page count last reported by the server, and stays 0 until a
     * response sets it.
     */
    private int mGotopage = 1, totalpage = 0;
    /**
     * Each call creates a new fragment and overwrites the static instance, so that field
     * only ever refers to the most recently created instance. Null arguments are skipped rather
     * than set.
     */
    public static MedicineExternal getInstance(Bundle arguments) {
        instance = new MedicineExternal();
        if (arguments != null) {
            instance.setArguments(arguments);
        }
        return instance;
    }

    private int mMode = ConstantValue.loadmode.MODE_NORMAL; // 0:列表初始化，1:加载更多，2：下拉刷新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inflated once and reused when the view is recreated, so the list and its
        // adapter are not rebuilt. It must be detached from any earlier parent first, because a
        // view can have only one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The returned view comes from the base class; rootView is handed over later through
        // setContentView in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // When rows are already held, for example after the view is recreated, the content is
        // shown straight away instead of waiting for a new request.
        if (datalist!=null&&datalist.size()>0){
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 懒加载
     */
    @Override
    public void loadFragment() {
        // The base loading, from page 1, only runs when nothing has been loaded yet. A fragment
        // that already has rows keeps them and its page counter without fetching again.
        if (datalist == null || datalist.size() <= 0) {
            mGotopage=1;
            super.loadFragment();
        }
    }
    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        // The divider height is given in pixels, so the divider is a single-pixel line.
        mlistView.setDivider(getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        // The footer is inflated without a parent; it is attached only briefly, around setAdapter
        // in initValiared.
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);

    }

    @Override
    public void initValiared() {
        // With rows already held, the existing list and adapter are kept. Otherwise the empty
        // text, refresh colours, backing list and adapter are set up and the first page is
        // requested.
        if (datalist!=null&&datalist.size()>0){
            setContentShown(true);
        }else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // datalist is the adapter's backing list; later responses clear and fill this same
            // object rather than assigning a new one, so the adapter keeps seeing them.
            datalist = new ArrayList<>();
            madapter = new MedicineAdapter(getActivity(), datalist);
            // ListView before KITKAT accepts footer views only before an adapter is set. Adding
            // the footer first and removing it right after setAdapter keeps the adapter set inside
            // that window.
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
                // The details screen receives the drug id as a string extra named id; position
                // indexes datalist directly.
                getActivity().startActivity(new Intent(getActivity(), MedicineDetailsActivity.class).putExtra("id",""+datalist.get(position).getDrug().getId()));
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoad() {
        // mGotopage is left alone here because it already points at the page after the last one
        // loaded.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to page 1 makes a successful response replace the rows instead of appending to
        // them.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    @Override
    public void ReLoadData() {
        // Both the content and the empty view are hidden before the retry. The page requested is
        // whatever mGotopage currently holds.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    public void   getData() {
        // When getVisible() is false, nothing happens: no request is sent and no indicator is
        // closed.
        if (getVisible()==false){
            return;
        }
        // Without a network, no request is made. The initial load falls back to the empty view,
        // while load-more and refresh show an error message and stop their spinner.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            switch (mMode) {
                case ConstantValue.loadmode.MODE_NORMAL://列表初始化
                    setContentShown(true);
                    setContentEmpty(true);
                    break;
                case ConstantValue.loadmode.MODE_LOAD://加载更多
                    CommonUtils.TopSnackShow(getActivity(),getString(R.string.network_is_unavailable),ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setLoading(false);
                    break;
                case ConstantValue.loadmode.MODE_REFRESH://下拉刷新
                    CommonUtils.TopSnackShow(getActivity(),getString(R.string.network_is_unavailable),ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
            return;
        }
        RequestParams params = new RequestParams();
        // Every value is sent as a string; pagesize 20 fixes the number of rows per page.
        params.put("gotopage",mGotopage+"");
        params.put("level1type", "1");
        params.put("usetype", "外用");
        params.put("pagesize", "20");
        RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The response may arrive after the fragment has left its activity. getString and
                // the views need it attached, so the handler stops here in that case.
                if (getActivity() == null) return;
                try {
                    JSONObject jsonObject=new JSONObject(content);
                    // getString throws JSONException when code is absent, which lands in the catch
                    // below. Any code other than OK is treated as a failure and passes along the
                    // raw content.
                    if ("OK".equals(jsonObject.getString("code"))){
                        List<Medicine> listProjectItem= JsonUtil.jsonToList(jsonObject.optString("body"),Medicine.class);
                        // optLong gives 0 when totalPage is missing, which makes any loaded page
                        // count as the last one.
                        totalpage = (int) jsonObject.optLong("totalPage");
                        // Rows and paging state change only when the code is "OK" and the body
                        // holds at least one item; the indicator for the mode is closed either way.
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            // Page 1, from the first load or a refresh, replaces the rows; later
                            // pages are appended.
                            if (mGotopage==1){
                                datalist.clear();
                                datalist.addAll(listProjectItem);
                            }else{
                                datalist.addAll(listProjectItem);
                            }
                            // Example: with totalPage 3, loading page 1 moves mGotopage to 2 and
                            // keeps load-more on. After page 3 it becomes 4, which is above 3, so
                            // more data is switched off.
                            mGotopage = mGotopage + 1;
                            if (mGotopage>totalpage){
                                swipeRefreshLayout.setMoreData(false);
                            }else {
                                swipeRefreshLayout.setMoreData(true);
                            }
                            madapter.notifyDataSetChanged();
                        }
                        switch (mMode) {
                            case ConstantValue.loadmode.MODE_NORMAL:
                                // The try keeps an exception thrown while showing the content from
                                // escaping the network callback.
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
                        // Reusing the failure path gives a non-OK code the same messages, per
                        // mode, as a failed request.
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
                // Only the indicator for the current mode is closed. mGotopage is not advanced, so
                // the next load-more asks for the same page again.
                switch (mMode) {
                    case ConstantValue.loadmode.MODE_NORMAL:
                        setContentShown(true);
                        setContentEmpty(true);
                        break;
                    case ConstantValue.loadmode.MODE_LOAD:
                        CommonUtils.TopSnackShow(getActivity(),getString(R.string.loadmore_failed),ConstantValue.snackcode.ERROR);
                        swipeRefreshLayout.setLoading(false);
                        break;
                    case ConstantValue.loadmode.MODE_REFRESH:
                        CommonUtils.TopSnackShow(getActivity(),getString(R.string.refresh_failed),ConstantValue.snackcode.ERROR);
                        swipeRefreshLayout.setRefreshing(false);
                        break;
                }
            }
        });
    }
}

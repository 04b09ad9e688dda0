/*
 * Shows a paged list of medicines fetched from API.GET_MEDICINE with fixed filters (level1type 1,
 * a fixed usetype, 20 per page). Progress, content and empty states are switched through the base
 * class's setContentShown and setContentEmpty. initValiared builds the list and adapter once and
 * starts the first load. Pull-to-refresh and load-more set mMode and call getData; the response
 * handler uses mGotopage and mMode to decide whether to replace or append rows and which indicator
 * to stop. rootView and datalist live on the fragment instance, so a recreated view reuses loaded
 * rows instead of fetching again.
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

public class MedicineInternal extends ProgressInviewpagerFragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "MedicineInternal";//TAG
    /**
     * Inflated once and reused each time the view is recreated, so the list and its rows survive.
     */
    private View rootView;//view
    private ListView mlistView;//主要的Listview
    private View mListViewFooterComplete;//footView
    private RefreshLayout swipeRefreshLayout;
    /**
     * Next page to request: starts at 1, goes up by one after each non-empty page, and is set back
     * to 1 by refresh.
     */
    private int mGotopage = 1;//加载页数
    /**
     * Page count from the last successful response; stays 0 until one arrives.
     */
    private int totalpage = 0;
    /**
     * Keeps its last value until onLoad, onRefresh or ReLoadData sets it. The response and offline
     * branches switch on it to pick which indicator to stop.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL; //0为    初始进入加载更多，1为  上拉加载更多， 2为下拉刷新
    /**
     * Null until initValiared runs. It is the same list the adapter reads, so every change must be
     * followed by notifyDataSetChanged.
     */
    private List<Medicine> datalist;
    private MedicineAdapter madapter;

    /**
     * Holds whichever instance getInstance created most recently.
     */
    public static MedicineInternal instance;

    /**
     * Creates a new fragment on each call; arguments are attached only when a bundle is given.
     */
    public static MedicineInternal getInstance(Bundle bundle) {
        instance = new MedicineInternal();
        if (bundle != null)
            instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only the first time; later calls reuse the same tree and its
        // filled list.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        // A view can have only one parent, so the kept rootView is detached from its old container
        // before it is shown again.
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The kept rootView becomes the content area. If rows were already loaded, content is
        // shown at once instead of the progress state.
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
        // Resets paging so a fresh load starts at page 1, only when nothing is cached yet; a kept
        // list keeps its page counter.
        if (datalist == null || datalist.size() <= 0) {
            mGotopage = 1;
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
        // Runs the setup path only while no rows exist; with cached rows it just reveals the
        // content.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            // SwipeRefreshLayout颜色
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

            datalist = new ArrayList<>();
            madapter = new MedicineAdapter(getActivity(), datalist);
            // Adding the footer before setAdapter and removing it right after lets the ListView
            // wrap the adapter, so footers can be added later on platform versions that reject
            // addFooterView after setAdapter.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // First request, made in the MODE_NORMAL the field starts with.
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
                // The list has no header and the footer was removed, so position indexes datalist
                // directly. The drug id is passed as a string extra.
                getActivity().startActivity(new Intent(getActivity(), MedicineDetailsActivity.class).putExtra("id", "" + datalist.get(position).getDrug().getId()));
            }
        });
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // mGotopage already points at the next page, because each successful page increments it.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Page 1 makes the success handler clear the list and replace it, instead of appending.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    /**
     * 加载资料
     */
    public void getData() {
        // Requests run only while the page is visible; otherwise the call does nothing.
        if (getVisible()) {
            if (!CommonUtils.isNetWorkConnected(getActivity())) {
                switch (mMode) {
                    case ConstantValue.loadmode.MODE_NORMAL:
                        setContentShown(true);//网络未打开，启用加载控件
                        setContentEmpty(true);//显示空布局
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
                final RequestParams params = new RequestParams();//参数对象
                // Page number as a string; for example, the third load-more after a first page of
                // results sends "4" only if every earlier page came back non-empty.
                params.put("gotopage", mGotopage + "");//页数
                params.put("level1type", 1 + "");//类型
                params.put("usetype", "口服");//用药种类
                params.put("pagesize", "20");//大小
                RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // The response can arrive after the fragment has left its activity;
                        // resources and snackbars need one, so the result is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // getString throws JSONException when "code" is absent, which lands in
                            // the catch and the failure path.
                            if ("OK".equals(jsonObject.getString("code"))) {
                                List<Medicine> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), Medicine.class);
                                // optLong yields 0 when totalPage is missing. After any non-empty
                                // page, mGotopage is then above it, so load-more gets disabled.
                                totalpage = (int) jsonObject.optLong("totalPage");
                                // An empty or missing body leaves the list unchanged; the loading
                                // or refreshing indicator is stopped either way.
                                if (listProjectItem != null && listProjectItem.size() > 0) {
                                    // Page 1 (first load or refresh) replaces the rows; later
                                    // pages append.
                                    if (mGotopage == 1) {
                                        datalist.clear();
                                        datalist.addAll(listProjectItem);
                                    } else {
                                        datalist.addAll(listProjectItem);
                                    }
                                    mGotopage++;
                                    // Example: totalPage 3 and page 3 just loaded gives mGotopage
                                    // 4, which is greater than 3, so no more data; after page 2,
                                    // mGotopage 3 is not greater, so loading stays enabled.
                                    if (mGotopage > totalpage) {
                                        swipeRefreshLayout.setMoreData(false);
                                    } else {
                                        swipeRefreshLayout.setMoreData(true);//还有更多数据
                                    }
                                    madapter.notifyDataSetChanged();//更新数据
                                }
                                // Whatever the body held, the indicator matching how this request
                                // was started is ended here.
                                switch (mMode) {
                                    case ConstantValue.loadmode.MODE_NORMAL:
                                        try {//异常捕获
                                            setContentShown(true);//表示当前已经加载完成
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
                                // A reply whose code is not "OK" gets the same UI handling as a
                                // network failure.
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
                        switch (mMode) {
                            // On an initial load, a failure swaps the progress view for the empty
                            // view, whose text initValiared set.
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

    @Override
    public void ReLoadData() {
        // Back to the progress state with the empty view hidden, then retried as an initial load
        // so success or failure ends that state again.
        setContentShown(false);//重新加载
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;//重新加载
        getData();
    }
}

/*
 * Shows a home tab with a rotating advertisement strip above a paged list of case demos, built on
 * SimpleProgressFragment's progress, content and empty states. onViewCreated runs initView,
 * initValiared and initListener when loadcode is code_notload. initView builds the header slider
 * and starts the advertisement request, and a reply with code "OK" chains into getData for the
 * case list. Pull-to-refresh (onRefresh) resets mGotopage to 1, scrolling to the end (onLoad) asks
 * for the next page, and ReLoadData starts again from the advertisement request. mMode tells
 * getData's callbacks which indicator to stop, and loadcode tells onViewCreated whether content
 * already exists when the view is recreated.
 */
package com.norlavio.com.norlavio.fragment.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CaseDemoAdapter;
import com.norlavio.bean.Advertise;
import com.norlavio.bean.CaseDemo;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CaseDemoDetailActivity;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHomeTips extends SimpleProgressFragment implements BaseSliderView.OnSliderClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    public static final String TAG = "FragmentHomeTips";
    /**
     * 加载状态
     */
    private int loadcode = ConstantValue.dataloadcode.code_notload;

    private ListView mlistView;//显示元素的listview
    private View mListViewFooterComplete;//加载更多view
    private RefreshLayout swipeRefreshLayout;//刷新控件
    private CaseDemoAdapter madapter;//适配器
    private List<CaseDemo> datalist;//数据集
    /**
     * The next page to request, not the last one loaded: it grows only after a non-empty page
     * arrives, so after page 1 loads it holds 2.
     */
    private int mGotopage = 1;//当前页数
    /**
     * Read from "totalPage" on every case list reply; optLong gives 0 when the field is missing,
     * which makes mGotopage > totalpage true and turns off load-more.
     */
    private int totalpage = 0;//总页数
    /**
     * Never reset when a request ends, so the mode set by the last onLoad or onRefresh stays until
     * ReLoadData sets MODE_NORMAL.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;// 默认0 第一次进入页面刷新 1 加载更多 2 下拉刷新
    /**
     * Kept across view recreation so the list, its header and the slider keep their state.
     */
    private View rootView; // 缓存Fragment view

    /**
     * Created once and added to the ListView once, because initView builds it only while it is
     * null.
     */
    private LinearLayout header;
    private SliderLayout adverSlider;
    private List<Advertise> adverslist;//头部滚动数据集

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated only on the first call; later calls reuse the same view tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_tips, null);
        }
        // A cached view may still be attached to the parent from an earlier view; Android throws
        // when a view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Returns the superclass view, not rootView; rootView is placed into it by setContentView
        // in onViewCreated.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        super.onViewCreated(view, savedInstanceState);
        // When data is already loaded, only the content is shown again and no initialization runs,
        // so the adapter and data are not rebuilt. Any other state, such as code_loading, leaves
        // the view as it is for the pending callbacks to update.
        if (ConstantValue.dataloadcode.code_loaded == loadcode) {
            setContentShown(true);
        } else if (loadcode == ConstantValue.dataloadcode.code_notload) {
            setContentShown(false);
            setContentEmpty(false);
            // initView starts the advertisement request whose reply leads to getData, and getData
            // uses datalist and madapter from initValiared; the reply arrives after this method
            // returns, so both exist by then.
            initView();
            initValiared();
            initListener();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //如果adapter不为null的话，就刷新列表
        if (null != madapter) {
            // Redraws the rows each time the fragment resumes, for example after returning from
            // CaseDemoDetailActivity.
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        //初始化加载更多的view
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(
                R.layout.listview_footer_complete, null, false);
        //实例化刷新控件
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_home);
        mlistView = (ListView) rootView.findViewById(R.id.case_demo_listview);
        setEmptyText(getResources().getString(R.string.loading_failed));
        LayoutInflater inflator = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The guard keeps a second header from being added to the same ListView when initView runs
        // again.
        if (header == null) {
            header = (LinearLayout) inflator.inflate(R.layout.tips_header, null);
            mlistView.addHeaderView(header);
        }
        adverSlider = (SliderLayout) header.findViewById(R.id.slider);
        ViewGroup.LayoutParams layoutParam = adverSlider.getLayoutParams();
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);//获取系统服务
        // The banner height is 0.298 of the screen width in pixels; a 1080 px wide screen gives
        // (int) 321.84 = 321 px.
        layoutParam.height = (int) (windowManager.getDefaultDisplay().getWidth() * 0.298);//width值是系统计算后的px
        adverSlider.setLayoutParams(layoutParam);
        adverSlider.setPresetTransformer(SliderLayout.Transformer.DepthPage);
        adverSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        adverSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays 4000 ms before the slider moves on.
        adverSlider.setDuration(4000);
        // Starts the network chain: advertisements first, then the case list.
        initAdver();
    }

    /**
     * Requests the first 10 advertisements of type "doctor". On code "OK" it rebuilds the slider
     * and calls getData. Any other code or bad JSON goes to onFailure, which shows the empty state
     * and sets loadcode to code_notload.
     */
    private void initAdver() {
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            loadcode = ConstantValue.dataloadcode.code_notload;
            setContentShown(true);
            setContentEmpty(true);
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "doctor");
        requestParams.put("gotopage", "1");
        requestParams.put("pagesize", "10");
        RequestClient.getInstance().get(getActivity(), API.GET_ADVERS, requestParams,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        loadcode = ConstantValue.dataloadcode.code_loading;
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if (jsonObject.optString("code").equals("OK")) {
                                adverslist = JsonUtil.jsonToList(jsonObject.optString("body"), Advertise.class);
                                // Clears old slides first so that a second load, for example
                                // through ReLoadData, does not show each advertisement twice.
                                adverSlider.removeAllSliders();
                                for (int i = 0; i < adverslist.size(); i++) {
                                    TextSliderView textSliderView = new TextSliderView(getActivity());
                                    textSliderView
                                            .description(adverslist.get(i).getDescription())
                                            .image(AppConfigContext.IMAGE_BASE + adverslist.get(i).getImage())
                                            .setOnSliderClickListener(FragmentHomeTips.this);
                                    // Each slide carries its Advertise in a bundle under "item";
                                    // onSliderClick reads it back from there.
                                    textSliderView.bundle(new Bundle());
                                    textSliderView.getBundle().putSerializable("item", adverslist.get(i));
                                    adverSlider.addSlider(textSliderView);
                                }
                                // The case list is requested only when the advertisement reply has
                                // code "OK". Any other code, or a JSON parse error, ends like a
                                // failure.
                                getData();
                            } else {
                                // Called directly with a null error and the raw reply, so a
                                // non-"OK" code shows the same empty state as a network error.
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
                        loadcode = ConstantValue.dataloadcode.code_notload;
                        setContentShown(true);
                        setContentEmpty(true);
                    }
                });
    }

    @Override
    public void initValiared() {
        // The adapter holds this same list object, so getData changes it in place and calls
        // notifyDataSetChanged rather than setting a new adapter.
        datalist = new ArrayList<>();
        madapter = new CaseDemoAdapter(getActivity(), datalist);
        mlistView.setAdapter(madapter);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

    @Override
    public void initListener() {
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has one header view holding the slider, so ListView positions are
                // shifted by one; position 1 maps to datalist index 0 (the header itself opens nothing).
                if (position < 1 || position > datalist.size()) return;
                // The id is sent as a String, built by concatenating it with "".
                getActivity().startActivity(new Intent(getActivity(), CaseDemoDetailActivity.class)
                        .putExtra("id", "" + datalist.get(position - 1).getDemo()
                                .getId()).putExtra("refname", datalist.get(position - 1).getDemo().getTitle()));
            }
        });
        // This fragment handles both gestures: pull-down calls onRefresh and reaching the end
        // calls onLoad.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
    }

    @Override
    public void onLoad() {
        // mGotopage is left as is, because getData already moved it to the next page after the
        // last successful page.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the reply replace datalist instead of adding to it.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    @Override
    public void ReLoadData() {
        // Hides both content and empty views so the progress state shows while the advertisement
        // request runs again.
        setContentShown(false);
        setContentEmpty(false);
        initAdver();
        mMode = ConstantValue.loadmode.MODE_NORMAL;
    }

    //获取数据
    private void getData() {
        // Offline, no request is sent. The first load shows the empty state, while load-more and
        // refresh keep the current rows, show an error snack and stop their own indicator.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            switch (mMode) {
                case ConstantValue.loadmode.MODE_NORMAL:
                    loadcode = ConstantValue.dataloadcode.code_notload;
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
            RequestParams requestParams = new RequestParams();
            requestParams.put("caseshare", "1");
            requestParams.put("casestatus", "0");
            // Sends the page held in mGotopage, 20 items per page.
            requestParams.put("gotopage", "" + mGotopage);
            requestParams.put("pagesize", "20");
            RequestClient.getInstance().get(getActivity(), API.GET_CASE_DEMOES, requestParams,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onStart() {
                            loadcode = ConstantValue.dataloadcode.code_loading;
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // The reply can arrive after the fragment has left its activity; then
                            // getActivity() is null and nothing is updated.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                if ("OK".equals(jsonObject.getString("code"))) {
                                    loadcode = ConstantValue.dataloadcode.code_loaded;
                                    try {
                                        setContentShown(true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // An empty or missing body does not advance the page; it only
                                    // ends the indicators of modes 1 and 2.
                                    List<CaseDemo> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), CaseDemo.class);
                                    totalpage = (int) jsonObject.optLong("totalPage");
                                    if (listProjectItem != null && listProjectItem.size() > 0) {
                                        // Page 1 replaces the list and later pages are appended.
                                        // With totalPage 3, loading page 1 sets mGotopage to 2 and
                                        // keeps more data on; loading page 3 sets it to 4, which
                                        // is greater than 3, so setMoreData(false).
                                        if (mGotopage == 1) {
                                            datalist.clear();
                                            datalist.addAll(listProjectItem);
                                        } else {
                                            datalist.addAll(listProjectItem);
                                        }
                                        mGotopage++;
                                        if (mGotopage > totalpage) {
                                            swipeRefreshLayout.setMoreData(false);
                                        } else {
                                            swipeRefreshLayout.setMoreData(true);
                                        }
                                        madapter.notifyDataSetChanged();
                                        // Each mode ends its own indicator: the first load shows
                                        // content, load-more stops the footer loader, and refresh
                                        // stops the spinner and shows a success snack.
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
                                        // Both indicators are stopped whatever the mode, and
                                        // mGotopage and the more-data flag stay unchanged.
                                        swipeRefreshLayout.setLoading(false);
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                } else {
                                    // A non-"OK" code is treated like a network failure and takes
                                    // the same per-mode path.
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
                            // Only a failed first load shows the empty state and sets
                            // code_notload. Failed load-more or refresh keep the rows already
                            // shown, set code_loaded and show an error snack.
                            switch (mMode) {
                                case ConstantValue.loadmode.MODE_NORMAL:
                                    loadcode = ConstantValue.dataloadcode.code_notload;
                                    setContentShown(true);
                                    setContentEmpty(true);
                                    break;
                                case ConstantValue.loadmode.MODE_LOAD:
                                    loadcode = ConstantValue.dataloadcode.code_loaded;
                                    CommonUtils.TopSnackShow(getActivity(), getString(R.string.loadmore_failed), ConstantValue.snackcode.ERROR);
                                    swipeRefreshLayout.setLoading(false);
                                    break;
                                case ConstantValue.loadmode.MODE_REFRESH:
                                    loadcode = ConstantValue.dataloadcode.code_loaded;
                                    CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_failed), ConstantValue.snackcode.ERROR);
                                    swipeRefreshLayout.setRefreshing(false);
                                    break;
                            }
                        }
                    });
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads the Advertise stored under "item" when the slide was built. Reftype 1 and 3 open
        // WithWebViewActivity with the ACADEMIC or AFCC tag plus the reference id and name; 0, 2
        // and 4 show a toast; other values do nothing.
        Advertise item = (Advertise) slider.getBundle().getSerializable("item");
        switch (item.getReftype().intValue()) {
            case 0:
                CommonUtils.showToast(getActivity(), "不可跳转网页");
                break;
            case 1:
                getActivity().startActivity(new Intent(getActivity(),
                        WithWebViewActivity.class).putExtra("tag", ConstantValue.fragmenttags.ACADEMIC)
                        .putExtra("id", "" + item.getRefid()).putExtra("refname", item.getRefname()));
                break;
            case 2:
                CommonUtils.showToast(getActivity(), "暂不可跳转活动");
                break;
            case 3:
                getActivity().startActivity(new Intent(getActivity(),
                        WithWebViewActivity.class).putExtra("tag", ConstantValue.fragmenttags.AFCC)
                        .putExtra("id", "" + item.getRefid()).putExtra("refname", item.getRefname()));
                break;
            case 4:
                CommonUtils.showToast(getActivity(), "暂不可跳转医学美容");
                break;
        }
        if (item.getRefid().intValue() != 0) {
            if (item.getReftype().intValue() == 1) {
            }
        }
    }

}

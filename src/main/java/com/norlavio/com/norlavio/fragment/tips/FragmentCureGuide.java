/*
 * Shows a paged, searchable list of cure-guide documents from the server and opens a web-view
 * activity for a tapped row. onViewCreated runs initView, initValiared and initListener in that
 * order, and initValiared starts the first request only when no rows are held yet.
 * Pull-to-refresh, load-more, reload and keyboard search each set mMode, mGotopage or searching
 * and then call getData, which sends the shared params with the current page. The reply handler
 * replaces or extends datalist, advances mGotopage, tells the RefreshLayout whether more pages
 * exist, and ends the spinner or placeholder that matches mMode.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CureGuideAdapter;
import com.norlavio.bean.CureDocs;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 康养指导
 */
public class FragmentCureGuide extends SimpleProgressFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "FragmentCureGuide";
    /**
     * Set by getInstance and replaced on every call, so it holds the most recently created
     * fragment.
     */
    public static FragmentCureGuide instance;
    private ListView mlistView;
    private CureGuideAdapter madapter;
    /**
     * Next page to request, starting at 1. It moves forward only after a successful non-empty
     * page, and refresh and search reset it to 1.
     */
    private int mGotopage = 1;
    /**
     * Page count from the reply's "totalPage" field. It is compared with mGotopage to decide
     * whether load-more stays enabled.
     */
    private int totalpage = 0;
    // 0 = first load, 1 = load more, 2 = pull to refresh
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    /**
     * One parameter set is reused for every request: "gotopage" is overwritten on each call, while
     * a "name" put by a search stays in place for later refresh and load-more requests.
     */
    private RequestParams params;
    private View mListViewFooterComplete;
    private View rootView;
    private RefreshLayout swipeRefreshLayout;
    private List<CureDocs> datalist;
    private EditText et;
    private String searchstr = "";
    // while true, a "searching" dialog is shown for the request
    private boolean searching = false;
    private LinearLayout LLayout;


    /**
     * Creates a new fragment each time and attaches the bundle only when it is non-null.
     */
    public static FragmentCureGuide getInstance(Bundle bundle) {
        instance = new FragmentCureGuide();
        if (null != bundle) {
            instance.setArguments(bundle);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and reused when the view is recreated. It is detached from
        // any old parent first because a view with a parent cannot be added to another. It is
        // placed through setContentView in onViewCreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // Rows kept from an earlier view are shown at once instead of the progress indicator.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        initView();
        initValiared();
        initListener();
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows when the fragment returns to the foreground, for example after the detail
        // activity closes.
        if (madapter != null)
            madapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        params = ParamsManager.GET_CURE_GUIDE_PARAMS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
        et = (EditText) rootView.findViewById(R.id.caseEt);
        LLayout = (LinearLayout) rootView.findViewById(R.id.LLayout_connen);
        LLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void initValiared() {
        // First-time setup happens only while no rows are held. A recreated view keeps the
        // existing adapter and list and just shows its content.
        if (datalist == null || datalist.size() <= 0) {
            setEmptyText(getResources().getString(R.string.loading_failed));
            // 设置下拉刷新的按钮的颜色
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new CureGuideAdapter(getActivity(), datalist);
            // On older Android versions a footer can be added after setAdapter only if one was
            // present when setAdapter ran. Adding and then removing it here keeps that possible.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // Runs in the initial MODE_NORMAL, so its outcome switches the progress view to the
            // list or to the empty view.
            getData();
        } else {
            setContentShown(true);
        }
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no header views, position is used directly as the datalist index. The row's
                // id and name go to WithWebViewActivity as strings.
                getActivity().startActivity(new Intent(getActivity(), WithWebViewActivity.class)
                        .putExtra("tag", ConstantValue.fragmenttags.CURE_GUIDE)
                        .putExtra("id", datalist.get(position).getCureDoc().getId() + "")
                        .putExtra("refname", datalist.get(position).getCureDoc().getName()));
            }
        });
        et.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard search action and a hardware Enter key; event is null
                // for pure IME actions. The key's up event follows its down event and is only consumed.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dosearch();
                    CommonUtils.hideKeyboard(getActivity());
                    return true;
                }
                // Returning false leaves other editor actions to the default handling.
                return false;

            }
        });

    }

    /**
     * Trims the input; an empty result only shows an error snack. Otherwise the page is reset to 1
     * so the reply replaces the list. mMode keeps its last value, so the request ends through
     * whichever mode ran before.
     */
    private void dosearch() {
        searchstr = et.getText().toString().trim();
        if (searchstr.equals("")) {
            CommonUtils.TopSnackShow(getActivity(), "请输入有效内容", ConstantValue.snackcode.ERROR);
        } else {
            mGotopage = 1;
            params.put("name", searchstr);
            searching = true;
            getData();
        }
    }

    @Override
    public void onLoad() {
        // mGotopage already points one past the last page loaded, so nothing is reset here.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    @Override
    public void ReLoadData() {
        // Called from the empty view: hides the content so the progress indicator shows again,
        // then retries as a first load.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }


    public void getData() {
        // With no network no request is sent. Each mode ends only its own indicator: the empty
        // view, the load-more footer or the refresh spinner.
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
        } else {
            // Page is sent as a string. For example, after pages 1 and 2 have loaded, a load-more
            // request sends "3".
            params.put("gotopage", mGotopage + "");
            RequestClient.getInstance().get(getActivity(), API.GET_CURE_GUID, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    // The blocking dialog appears only for searches; plain refreshes and page
                    // loads rely on the layout's own spinners.
                    if (searching) {
                        DialogUtils.Show(getActivity(), "搜索中...");
                    }
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The fragment may be detached by the time the reply arrives; views and
                    // resources are touched only while an activity is attached.
                    if (getActivity() == null) return;
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // A reply whose code is not "OK" changes no rows and goes through
                        // onFailure, which stops the mode's spinner and the search dialog.
                        if ("OK".equals(jsonObject.getString("code"))) {
                            List<CureDocs> listProjectItem = JSON.parseArray(jsonObject.optString("body"), CureDocs.class);
                            // optLong gives 0 when "totalPage" is absent, so any loaded page then
                            // disables load-more.
                            totalpage = (int) (jsonObject.optLong("totalPage"));
                            if (searching) {
                                DialogUtils.cancle();
                                searching = false;
                            }
                            if (listProjectItem != null && listProjectItem.size() > 0) {
                                // Page 1, whether from the first load, a refresh or a search,
                                // replaces the rows; later pages append. For example, 10 rows plus
                                // a page of 10 gives 20.
                                if (mGotopage == 1) {
                                    datalist.clear();
                                    datalist.addAll(listProjectItem);
                                } else {
                                    datalist.addAll(listProjectItem);
                                }
                                mGotopage++;
                                // Example: with totalpage 3, loading page 3 makes mGotopage 4,
                                // which is greater than 3, so load-more is switched off; after
                                // page 2 it is 3 and stays on.
                                if (mGotopage > totalpage) {
                                    swipeRefreshLayout.setMoreData(false);
                                } else {
                                    swipeRefreshLayout.setMoreData(true);
                                }
                                madapter.notifyDataSetChanged();
                            } else {
                                // An empty body empties the shown list, but not on a load-more
                                // request.
                                if (mGotopage == 1) datalist.clear();
                                madapter.notifyDataSetChanged();
                            }
                            switch (mMode) {
                                case ConstantValue.loadmode.MODE_NORMAL:
                                    // Guards setContentShown so an exception there is printed
                                    // rather than thrown from the callback.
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
                            // A non-"OK" code is handled as a failure with the raw reply as
                            // content.
                            onFailure(null, content);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON, or a missing "code" (getString throws), also ends as a
                        // failure.
                        onFailure(e, null);
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // Same detached-fragment guard as in onSuccess. Any search dialog is closed
                    // before the mode-specific handling.
                    if (getActivity() == null) return;
                    if (searching) {
                        DialogUtils.cancle();
                        searching = false;
                    }
                    switch (mMode) {
                        // A failed first load shows the empty view with the loading_failed text;
                        // ReLoadData retries from there.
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

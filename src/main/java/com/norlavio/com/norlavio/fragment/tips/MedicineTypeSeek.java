/*
 * Searches medicines by typed name through API.GET_MEDICINE and shows the matches in a list that
 * can be refreshed and extended page by page. Unlike the other list pages, it is a plain Fragment:
 * onViewCreated wires views, adapter and listeners itself, and nothing is fetched until a search
 * is submitted. The search text, page counter and mode are shared between the keyboard action,
 * onLoad, onRefresh and the response handler. They decide whether a response replaces or extends
 * the rows and which indicator to stop. The searching flag ties the progress dialog to
 * keyboard-started searches only.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MedicineAdapter;
import com.norlavio.bean.Medicine;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.MedicineDetailsActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:查询
 */
public class MedicineTypeSeek extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Search screen: results of the medicine query for the typed name, paged 20 at a time; searching
     * marks a search started from the keyboard so a progress dialog is shown for it.
     */
    public static final String TAG = "MedicineTypeSeek";//TAG
    /**
     * Inflated fresh in every onCreateView; the views found in initView belong to this tree.
     */
    private View rootView;//view
    private ListView mlistView;//主要的Listview
    private View mListViewFooterComplete;//footView
    private RefreshLayout swipeRefreshLayout;
    /**
     * Next page to request; a new search or a refresh resets it to 1, and each non-empty page
     * advances it.
     */
    private int mGotopage = 1;//加载页数
    /**
     * totalPage from the latest response, or 0 when the reply has none.
     */
    private int totalpage = 0;
    /**
     * Set to MODE_LOAD or MODE_REFRESH by the gestures and to MODE_NORMAL by ReLoadData. A
     * keyboard search leaves it as it was.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL; //0为    初始进入加载更多，1为  上拉加载更多， 2为下拉刷新
    private List<Medicine> mList;
    private MedicineAdapter madapter;
    /**
     * One params object is created in initView and reused; each request overwrites the same four
     * keys.
     */
    private RequestParams params;
    public static MedicineTypeSeek instance;
    private EditText et;
    private LinearLayout LLayout;
    /**
     * Last trimmed query submitted from the keyboard; load-more and refresh reuse it, and an empty
     * value blocks both.
     */
    private String searchstr = "";//用户输入的搜索内容
    /**
     * Set only by dosearch and cleared when the response ends, in either the success or the
     * failure handler.
     */
    private boolean searching = false;//是否为查询

    /**
     * Returns a new fragment on each call, with arguments only when a bundle is given, and
     * remembers it in instance.
     */
    public static MedicineTypeSeek getInstance(Bundle bundle) {
        instance = new MedicineTypeSeek();
        if (bundle != null)
            instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated into the container without attaching, as a Fragment's returned view must be.
        rootView = inflater.inflate(R.layout.fragment_commenlistview, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initValiared colours the refresh layout and sets the adapter on views
        // found by initView, and initListener uses the list and adapter created before it.
        initView();
        initValiared();
        initListener();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化控件
     */
    public void initView() {
        params = new RequestParams();//参数对象
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mlistView.setDivider(getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        //初始化ListViewFooter
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);

        et = (EditText) rootView.findViewById(R.id.caseEt);
        LLayout= (LinearLayout) rootView.findViewById(R.id.LLayout_connen);
        // The search bar row inside the shared list layout is made visible for this screen.
        LLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化数据
     */
    public void initValiared() {
        // SwipeRefreshLayout颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        mList = new ArrayList<>();
        madapter = new MedicineAdapter(getActivity(), mList);
        // Adding the footer before setAdapter and removing it after lets the ListView wrap the
        // adapter, so footers can be added later on older platform versions.
        mlistView.addFooterView(mListViewFooterComplete);
        mlistView.setAdapter(madapter);
        mlistView.removeFooterView(mListViewFooterComplete);
    }

    /**
     * 初始化事件
     */
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
            /*ListView监听*/
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is present, so position indexes mList directly. The drug id goes to
                // the detail screen as a string extra.
                getActivity().startActivity(new Intent(getActivity(), MedicineDetailsActivity.class).putExtra("id", "" + mList.get(position).getDrug().getId()));
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key's up event follows its down event and is only consumed.
                if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
                //判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //查询并隐藏软键盘
                    dosearch();
                    CommonUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 查询
     */
    private void dosearch() {
        // Whitespace-only input trims to "" and is rejected with an error snack instead of being
        // sent.
        searchstr = et.getText().toString().trim();
        if (searchstr.equals("")) {
            CommonUtils.TopSnackShow(getActivity(), "请输入有效内容", ConstantValue.snackcode.ERROR);
        } else {
            // Page 1 makes the success handler replace the previous results, and searching makes
            // onStart show the dialog.
            mGotopage = 1;
            searching = true;
            getData();
        }
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoad() {
        // Load-more works only after a non-empty search; otherwise it stops the indicator and
        // turns further loading off.
        if (!searchstr.equals("") && searchstr != null) {
            mMode = ConstantValue.loadmode.MODE_LOAD;
            getData();
        } else {
            swipeRefreshLayout.setLoading(false);
            swipeRefreshLayout.setMoreData(false);
        }

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // With no query yet, there is nothing to refresh, so only the spinner is stopped.
        if (searchstr.equals("")) {
            swipeRefreshLayout.setRefreshing(false);
        } else {
            mGotopage = 1;
            mMode = ConstantValue.loadmode.MODE_REFRESH;
            getData();
        }
    }

    /**
     * 加载资料
     */
    public void getData() {
        // Offline, only load-more and refresh get an error snack and a stopped indicator; other
        // modes fall through the switch.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            switch (mMode) {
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
            // The trimmed query is sent as "name" along with page, type and page size; re-putting
            // a key replaces its previous value.
            params.put("name", "" + searchstr);//内容
            params.put("gotopage", "" + mGotopage);//页数
            params.put("level1type", 1 + "");//类型
            params.put("pagesize", "20");//大小
            RequestClient.getInstance().get(getActivity(), API.GET_MEDICINE, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // The dialog appears only for searches started with the keyboard, not
                            // for refresh or load-more.
                            if (searching) {
                                DialogUtils.Show(getActivity(), "搜索中...");
                            }
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            // Responses arriving after the fragment has left its activity are
                            // ignored, because the dialog, snackbars and resources need that
                            // activity.
                            if (getActivity() == null) return;
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // A missing "code" throws JSONException, which routes to onFailure
                                // through the catch below.
                                if ("OK".equals(jsonObject.getString("code"))) {
                                    List<Medicine> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), Medicine.class);
                                    totalpage = (int) jsonObject.optLong("totalPage");
                                    if (searching) {
                                        // The dialog is closed and the flag cleared before the
                                        // rows change, so later gestures don't reopen it.
                                        DialogUtils.cancle();
                                        searching = false;
                                    }
                                    if (listProjectItem != null && listProjectItem.size() > 0) {
                                        if (mGotopage == 1) {
                                            mList.clear();
                                            mList.addAll(listProjectItem);
                                        } else {
                                            mList.addAll(listProjectItem);
                                        }
                                        mGotopage++;
                                        // Example: totalPage 1 and page 1 loaded gives mGotopage
                                        // 2, which is greater than 1, so load-more is disabled; a
                                        // missing totalPage (0) has the same effect.
                                        if (mGotopage > totalpage) {
                                            swipeRefreshLayout.setMoreData(false);
                                        } else {
                                            swipeRefreshLayout.setMoreData(true);//还有更多数据
                                        }
                                        madapter.notifyDataSetChanged();//更新数据
                                    } else {
                                        // A search with no matches on page 1 empties the list, so
                                        // old results don't stay on screen; an empty later page
                                        // leaves the rows as they are.
                                        if (mGotopage == 1) mList.clear();
                                        madapter.notifyDataSetChanged();//更新数据
                                    }
                                    // A keyboard search in normal mode needs nothing stopped here;
                                    // only gesture indicators are ended.
                                    switch (mMode) {
                                        case ConstantValue.loadmode.MODE_LOAD:
                                            swipeRefreshLayout.setLoading(false);//加载完成
                                            break;
                                        case ConstantValue.loadmode.MODE_REFRESH:
                                            CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                            swipeRefreshLayout.setRefreshing(false);
                                            break;
                                    }
                                } else {
                                    // A reply whose code is not "OK" is handled like a network
                                    // failure.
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
                            // Clearing the search flag here too means a failed search still closes
                            // its dialog.
                            if (searching) {
                                DialogUtils.cancle();
                                searching = false;
                            }
                            switch (mMode) {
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

    public void ReLoadData() {
        // Retries with the current query and page in normal mode, so neither a gesture indicator
        // nor a snack is involved.
        mMode = ConstantValue.loadmode.MODE_NORMAL;//重新加载
        getData();
    }
}

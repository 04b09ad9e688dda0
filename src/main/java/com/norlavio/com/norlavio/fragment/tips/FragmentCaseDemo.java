/*
 * Shows a paged list of case demos fetched from API.GET_CASE_DEMOES, with pull-to-refresh,
 * load-more and an external refresh trigger. Each request also sends "type" and "experttype" taken
 * from the hosting CaseDemoActivity, so the fragment only works inside that activity. initValiared
 * builds the adapter and makes the first request. onRefresh, onLoad, ReLoadData and handleMessage
 * set mMode and, where needed, reset mGotopage before calling getData. The fragment registers with
 * ImDataCenter for its whole lifetime, and a "refreshcasedemo" message reloads page 1 behind a
 * blocking dialog. Unlike the list paging above, an empty first page clears the list.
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
import com.norlavio.adapter.CaseDemoAdapter;
import com.norlavio.bean.CaseDemo;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CaseDemoDetailActivity;
import com.norlavio.ui.tips.CaseDemoActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCaseDemo extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, ActivityListen {
    public final static String TAG = "FragmentCaseDemo";
    /**
     * Holds the fragment most recently created by getInstance.
     */
    public static FragmentCaseDemo instance;
    private ListView mlistView;
    private CaseDemoAdapter madapter;
    private View rootView;
    /**
     * Null until initValiared runs. The adapter shares this list, and its emptiness decides
     * whether loadFragment and initValiared fetch.
     */
    private List<CaseDemo> datalist;
    private View mListViewFooterComplete;
    private RequestParams params;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. A value of 1 when the response arrives means replace the list instead
     * of appending.
     */
    private int mGotopage = 1; // gotopages
    private int totalpage = 0;
    /**
     * Selects which indicator a response closes. handleMessage and ReLoadData set it back to
     * MODE_NORMAL.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;  //加载类型  0first 1loadmore 2refresh

    /**
     * Every call creates a new fragment and replaces the static instance with it.
     */
    public static FragmentCaseDemo getInstance(Bundle args) {

        instance = new FragmentCaseDemo();
        if (args != null) {
            instance.setArguments(args);
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration runs from onCreate to onDestroy, so handleMessage can arrive while the view
        // is hidden. getData then returns early because getVisible is false.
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
        // rootView is inflated once and reused, so the rows survive view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_commenlistview, null);
        }

        // A reused rootView may still sit in its previous parent, and adding it again would throw
        // IllegalStateException.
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
            setContentShown(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        if (datalist == null || datalist.size() <= 0) {
            mGotopage = 1;
            super.loadFragment();
        }

    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        // Uses a color resource as a 1-pixel divider between rows.
        mlistView.setDivider(getActivity().getResources().getDrawable(R.color.divider));
        mlistView.setDividerHeight(1);
        // One params object is reused; getData rewrites "gotopage", "type" and "experttype" on it
        // before each request.
        params = ParamsManager.CASE_DEMO_PARAMS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(
                    R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new CaseDemoAdapter(getActivity(), datalist);
            // Adding the footer before setAdapter makes ListView wrap the adapter. Removing it at
            // once leaves no footer visible.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // The first request runs in MODE_NORMAL without the dialog.
            getData(false);
        }
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // The position maps straight to datalist because the list has no header views. The
                // detail screen receives the demo id and title.
                getActivity().startActivity(
                        new Intent(getActivity(), CaseDemoDetailActivity.class)
                                .putExtra("id",
                                        "" + datalist.get(position).getDemo().getId())
                                .putExtra("refname", datalist.get(position).getDemo().getTitle()));

            }
        });

    }

    @Override
    public void ReLoadData() {
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        // mGotopage is kept, so a retry after a failed first load requests page 1 again.
        getData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoad() {
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData(false);
    }

    @Override
    public void onRefresh() {
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData(false);
    }

    /**
     * Only handleMessage passes true, which shows a modal dialog for the whole request.
     */
    public void getData(final boolean showdialog) {
        if (!getVisible()) {
            return;
        }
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
        params.put("gotopage", "" + mGotopage);
        // The cast requires the hosting activity to be CaseDemoActivity, or a ClassCastException
        // is thrown. Its current filter values are read on every request, so a changed filter
        // applies to the next call.
        params.put("type", ((CaseDemoActivity)getActivity()).typestr);
        params.put("experttype", ((CaseDemoActivity)getActivity()).experttypestr);

        RequestClient.getInstance().get(getActivity(), API.GET_CASE_DEMOES, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog opens when the request starts and is cancelled in onFinish, which the
                // library calls after both success and failure.
                if (showdialog)
                    DialogUtils.Show(getActivity(), "刷新中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (showdialog)
                    DialogUtils.cancle();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // If the fragment has left its activity by the time the response arrives, nothing
                // is updated.
                if (getActivity() == null) return;


                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "code" is missing, which routes to
                    // onFailure via the catch.
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<CaseDemo> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), CaseDemo.class);
                        // A missing "totalPage" yields 0, so after any non-empty page, mGotopage
                        // exceeds it and load-more is switched off.
                        totalpage = (int) jsonObject.optLong("totalPage");
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            if (mGotopage == 1) {
                                datalist.clear();
                                datalist.addAll(listProjectItem);
                            } else {

                                datalist.addAll(listProjectItem);
                            }
                            mGotopage++;
                            // Example: with totalPage 2, loading page 2 raises mGotopage to 3, and
                            // since 3 > 2, setMoreData(false) is called.
                            if (mGotopage > totalpage) {
                                swipeRefreshLayout.setMoreData(false);
                            } else {
                                swipeRefreshLayout.setMoreData(true);
                            }

                            madapter.notifyDataSetChanged();


                        } else {
                            // An empty first page, for instance after a filter change, clears the
                            // old rows. An empty later page changes nothing, and mGotopage stays
                            // put in both cases.
                            if (mGotopage == 1) {
                                datalist.clear();
                                madapter.notifyDataSetChanged();

                            }
                        }
                        // A code other than "OK" skips this and closes the indicator for the mode
                        // through onFailure.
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
                        // A non-"OK" code follows the failure path, with the raw body passed as
                        // content.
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

                    // A normal-mode failure shows the empty view but does not clear datalist. Load
                    // and refresh failures show a snackbar and stop their spinner.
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

    @Override
    public void handleMessage(String type) {
        // Only "refreshcasedemo" acts. It restarts at page 1 in MODE_NORMAL so the response
        // replaces the list, and the dialog stands in for the progress view that ReLoadData would
        // show.
        if (type.equals("refreshcasedemo")) {
            mMode = ConstantValue.loadmode.MODE_NORMAL;
            mGotopage = 1;
            getData(true);
        }
    }

}

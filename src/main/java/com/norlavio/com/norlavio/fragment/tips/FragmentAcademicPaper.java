/*
 * Shows a paged list of academic-paper entries fetched from API.ACADEMIC_CENTER, with
 * pull-to-refresh and load-more. initValiared builds the list and adapter once and makes the first
 * request. onRefresh, onLoad and ReLoadData each set mMode, and onRefresh also resets the page,
 * before calling getData. The response handler reads mMode to decide which indicator to close and
 * which message to show. mGotopage is shared state: it is sent as "gotopage", advanced after each
 * non-empty page, and compared with the server's totalPage to tell the refresh layout whether more
 * pages exist.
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
import com.norlavio.adapter.AcademicAdapter;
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

public class FragmentAcademicPaper extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public final static String TAG="FragmentAcademicPaper";
    public static FragmentAcademicPaper instance;
    private ListView mlistView;
    private AcademicAdapter madapter;
    private View rootView;
    /**
     * Stays null until initValiared creates it, and the adapter is built on this same list, so
     * clearing or adding followed by notifyDataSetChanged updates the rows. Its emptiness is the
     * "nothing loaded yet" test in onViewCreated, loadFragment and initValiared.
     */
    private List<AcadmeicPaperEs> datalist;
    private View mListViewFooterComplete;
    private RequestParams params;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Next page to request. When a response arrives, a value of 1 means the page replaces the list
     * rather than being appended.
     */
    private int mGotopage = 1; // gotopages
    /**
     * Page count from the last OK response, 0 before any response arrives.
     */
    private int totalpage = 0;
    /**
     * Stays at whatever the last trigger set, so getData's offline branch and both response
     * callbacks act on that mode.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;  //加载类型  0first 1loadmore 2refresh

    /**
     * Each call makes a new fragment and overwrites the static instance, so that field only
     * holds the most recent instance.
     */
    public static FragmentAcademicPaper getInstance(Bundle args) {

        instance = new FragmentAcademicPaper();
        if (args != null) {
            instance.setArguments(args);
        }

        return instance;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is inflated only once and reused when the view is recreated, which keeps the
        // list, adapter and scroll content.
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_commenlistview, null);
        }

        // A reused rootView can still be attached to its old parent, and adding a view that
        // already has a parent throws IllegalStateException. Detaching it here lets setContentView
        // place it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);

        }


        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Puts the kept rootView into the view the superclass built. If rows from an earlier load
        // exist, the content is shown at once.
        setContentView(rootView);
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets paging to page 1 and runs the superclass load only when nothing has been fetched
     * yet, so revisiting a filled page neither reloads it nor loses its page counter.
     */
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
        // One params object serves every request; getData overwrites "gotopage" on it before each
        // call.
        params = ParamsManager.ACADEMIC_PARAMS();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // On later calls the existing rows are shown and no request is made.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(
                    R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            datalist = new ArrayList<>();
            madapter = new AcademicAdapter(getActivity(), datalist);
            // Adding a footer before setAdapter makes ListView wrap the adapter in a header/footer
            // adapter. Removing the footer right after means none is visible at start.
            mlistView.addFooterView(mListViewFooterComplete);
            mlistView.setAdapter(madapter);
            mlistView.removeFooterView(mListViewFooterComplete);
            // The first request runs in MODE_NORMAL, because mMode has not been changed yet.
            getData();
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

                // The row position indexes datalist directly, which is valid because the list has
                // no header views.
                getActivity().startActivity(
                        new Intent(getActivity(), WithWebViewActivity.class)
                                .putExtra("tag", ConstantValue.fragmenttags.ACADEMIC)
                                .putExtra("id",
                                        "" + datalist.get(position).getAcademicProject().getId())
                                .putExtra("refname", datalist.get(position).getAcademicProject().getName()));

            }
        });

    }

    @Override
    public void ReLoadData() {
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        // mGotopage is left as is. After a failed first load it is still 1, so the retry asks for
        // the first page again.
        getData();
    }

    @Override
    public void onLoad() {
        // Load-more sends the current mGotopage, which already points at the page after the last
        // one loaded.
        mMode=ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the list instead of appending to it.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    public void getData() {
        // While not visible no request is made, and no indicator is closed here.
        if (!getVisible()) {
            return;
        }
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            // Offline in MODE_NORMAL shows the empty view, whose text initValiared set to
            // loading_failed. The other modes stop their spinner and show a snackbar.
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
        // For example, after pages 1 and 2 have loaded, mGotopage is 3, so load-more sends "3".
        params.put("gotopage",""+mGotopage);
        RequestClient.getInstance().get(getActivity(), API.ACADEMIC_CENTER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // The response can arrive after the fragment has left its activity. In that case
                // nothing is touched.
                if (getActivity() == null) return;


                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "code" is absent, which sends the
                    // response to onFailure through the catch below.
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<AcadmeicPaperEs> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"), AcadmeicPaperEs.class);
                        // optLong gives 0 when "totalPage" is missing. Then mGotopage, already at
                        // least 2 after the increment, always exceeds it, and load-more is turned
                        // off.
                        totalpage= (int) jsonObject.optLong("totalPage");
                        // An empty page leaves the list and mGotopage unchanged, so an empty
                        // refresh keeps the old rows.
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            if(mGotopage==1){
                                datalist.clear();
                                datalist.addAll(listProjectItem);
                            }
                            else {

                                datalist.addAll(listProjectItem);
                            }
                            mGotopage++;
                            // Example: with totalPage 3, loading page 3 raises mGotopage to 4, and
                            // 4 > 3 turns load-more off.
                            if (mGotopage > totalpage) {
                                swipeRefreshLayout.setMoreData(false);
                            } else {
                                swipeRefreshLayout.setMoreData(true);
                            }

                            madapter.notifyDataSetChanged();
                        }

                        // The indicator for the mode is closed even when the page was empty; a
                        // code other than "OK" closes it through onFailure.
                        switch (mMode){
                            case ConstantValue.loadmode.MODE_NORMAL:
                                try {
                                    setContentShown(true);
                                }catch (Exception e){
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
                        // Any code other than "OK" is handled as a failure, with the raw body
                        // passed as content.
                        onFailure(null, content);
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON also ends in onFailure, with no content.
                    onFailure(e, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                if (getActivity() == null) return;
                switch (mMode){

                    // On a normal-mode failure the empty view is shown and the list is left
                    // untouched. Load and refresh failures only show a snackbar and stop their
                    // spinner.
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

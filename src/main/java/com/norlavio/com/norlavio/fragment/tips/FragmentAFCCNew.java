/*
 * Lists academic project entries page by page from API.ACADEMIC_CENTER, using the query from
 * ParamsManager.AFCC_PARAMS_NEW(), with pull-to-refresh and load-more at the bottom. The views and
 * params are found in initView, which has to come before initValiared and initListener because
 * both use them. When no rows are held, initValiared sets up an empty list and adapter and calls
 * getData. Refresh, load-more and reload only set mMode and the page counter before calling
 * getData. The async handler fills datalist, advances mGotopage, sets whether more data exists,
 * and stops the indicator that matches mMode.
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
import com.norlavio.adapter.AFCCAdapter;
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

public class FragmentAFCCNew extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    public static final String TAG = "FragmentAFCCNew";
    public static FragmentAFCCNew instance;
    private View rootView;
    /**
     * Backing list for madapter, created empty in initValiared and edited in place by the response
     * handler. While it has rows, loadFragment and initValiared skip fetching.
     */
    private List<AcadmeicPaperEs> datalist;
    private ListView mlistView;
    private RequestParams params;
    private View mListViewFooterComplete;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Page to ask for next. It is reset to 1 by a refresh or by a load with no rows, and
     * incremented only after a successful response that carried rows.
     */
    private int mGotopage = 1;
    /**
     * Holds totalPage from the most recent OK reply, or 0 before any.
     */
    private int totalpage = 0;
    /**
     * The trigger of the request in flight. It stays set after the response, so the next request
     * reuses it unless onLoad, onRefresh or ReLoadData changes it first.
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;
    private AFCCAdapter madapter;
    public static FragmentAFCCNew getInstance(Bundle args) {
        // Each call replaces the static instance, so that field points only at the newest
        // instance.
        instance = new FragmentAFCCNew();
        if (args != null) {
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated once and reused when the view is rebuilt, keeping the list and its
        // rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_commenlistview, null);
        }
        // A reused view can still sit in its previous container, and Android allows one parent per
        // view, so it is removed from that container first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // The base class supplies the returned view, and onViewCreated installs rootView in it as
        // content.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setContentView(rootView);
        // Held rows are displayed right away instead of after a fetch.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void loadFragment() {
        // The base load, from page 1, runs only while no data is held; a kept list keeps its page
        // counter.
        if (datalist == null || datalist.size() <= 0) {
            mGotopage = 1;
            super.loadFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.mlistview);
        mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
        // One RequestParams object is shared by all requests; each getData call only resets
        // gotopage.
        params = ParamsManager.AFCC_PARAMS_NEW();
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
    }

    @Override
    public void initValiared() {
        // With rows already present, nothing is fetched. Otherwise the empty text and spinner
        // colours are set, a new list and adapter are built, and the first fetch starts.
        if (datalist != null && datalist.size() > 0) {
            setContentShown(true);
        } else {
            setEmptyText(getResources().getString(R.string.loading_failed));
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            // The adapter receives this list; responses modify it in place and then call
            // notifyDataSetChanged.
            datalist = new ArrayList<AcadmeicPaperEs>();
            madapter = new AFCCAdapter(getActivity(), datalist);
            // The footer is present during setAdapter and taken off immediately after, so no
            // footer shows at first.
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
                // The row's academic project supplies both extras, with the id converted to a
                // string; position is used as a direct index into datalist.
                getActivity().startActivity(new Intent(getActivity(), WithWebViewActivity.class)
                        .putExtra("tag", ConstantValue.fragmenttags.AFCC)
                        .putExtra("id", datalist.get(position).getAcademicProject().getId() + "")
                        .putExtra("refname", datalist.get(position).getAcademicProject().getName()));
            }
        });
    }

    @Override
    public void onLoad() {
        // The page is not reset here; mGotopage already holds the page after the last one
        // received.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getData();
    }

    @Override
    public void onRefresh() {
        // A page-1 response clears the list before adding, so a refresh replaces the rows.
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getData();
    }

    @Override
    public void ReLoadData() {
        // Resets both the content and the empty states and retries in normal mode, without
        // touching the page counter.
        setContentShown(false);
        setContentEmpty(false);
        mMode = ConstantValue.loadmode.MODE_NORMAL;
        getData();
    }

    public void getData() {
        // No request and no state change happen unless getVisible() is true.
        if (getVisible()) {
            // With no network, normal mode shows the empty view, while load more and refresh show
            // a network error snack and stop their own spinner.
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
                // The page number is set as text, for example gotopage=1 on the first load and on
                // every refresh.
                params.put("gotopage", mGotopage + "");
                RequestClient.getInstance().get(getActivity(), API.ACADEMIC_CENTER, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        // With no activity left, the handler stops before using resources or the
                        // snack.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            // A missing code field makes getString throw JSONException, which
                            // leads to onFailure just like a code other than OK.
                            if ("OK".equals(jsonObject.getString("code"))) {
                                List<AcadmeicPaperEs> listProjectItem = JsonUtil.jsonToList(jsonObject.optString("body"),
                                        AcadmeicPaperEs.class);
                                // A missing totalPage reads as 0 through optLong, so more data is
                                // switched off after any page.
                                totalpage = (int) jsonObject.optLong("totalPage");
                                // An empty page changes no state; the spinner for the mode is
                                // stopped either way.
                                if (listProjectItem != null && listProjectItem.size() > 0) {
                                    // The first page, from the initial load or a refresh, replaces
                                    // the rows; any other page is appended.
                                    if (mGotopage == 1) {
                                        datalist.clear();
                                        datalist.addAll(listProjectItem);
                                    } else {
                                        datalist.addAll(listProjectItem);
                                    }
                                    mGotopage++;
                                    // Example with totalPage 2: page 1 leaves mGotopage at 2, not
                                    // above 2, so more data stays on. Page 2 leaves it at 3, so
                                    // more data turns off.
                                    if (mGotopage > totalpage) {
                                        swipeRefreshLayout.setMoreData(false);
                                    } else {
                                        swipeRefreshLayout.setMoreData(true);
                                    }
                                    madapter.notifyDataSetChanged();
                                }
                                switch (mMode) {
                                    case ConstantValue.loadmode.MODE_NORMAL:
                                        // If setContentShown throws, the exception is printed and
                                        // does not leave onSuccess.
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
                                        // A success message appears only after a refresh; the
                                        // other modes just update the view or stop the spinner.
                                        CommonUtils.TopSnackShow(getActivity(), getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                        swipeRefreshLayout.setRefreshing(false);
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // A code other than OK goes through the same path as a failed
                                // request, passing the raw response text.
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
                        // A late response for a detached fragment is ignored.
                        if (getActivity() == null) return;
                        // Normal mode falls back to the empty view with the loading-failed text
                        // set in initValiared. Load more and refresh leave the rows as they are,
                        // show an error snack and stop their spinner.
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
}

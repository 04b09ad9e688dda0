/*
 * Shows a patient's case history records as a paged list from GET_CASE_HISTORY_RECORD, with name,
 * sex and age taken from the launching Intent, plus a remark field stored through CaseBookDao.
 * getdata() asks for page mGotopage with 20 records per page: onRefresh resets to page 1, onLoad
 * asks for the next page, and mMode tells the shared callbacks which indicator to stop and which
 * message to show. Page 1 replaces the rows, later pages are appended, and the page counter moves
 * on only after a non-empty page. Tapping a row opens OnlyCourseDetailsActivity with the record's
 * ids and the patient fields.
 */
package com.norlavio.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.CaseBookDao;
import com.norlavio.R;
import com.norlavio.adapter.CaseBookAdapter;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.bean.Casehistory;
import com.norlavio.bean.CasehistoryrecordWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到诊室，病例本集中处
 */
public class CaseBookActivity extends MySimpleActivity implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    /**
     * Reused for every request; each getdata() overwrites the same four keys, so no values are
     * left over from earlier pages.
     */
    private RequestParams params;
    /**
     * 1-based number of the next page to request; advanced in onSuccess after each non-empty page
     * and reset to 1 by onRefresh.
     */
    private int mGotopage = 1;
    /**
     * Page count reported by the server, compared with mGotopage to decide whether load-more stays
     * enabled.
     */
    private int totalpage = 0;
    private CaseBookAdapter madapter;
    private ListView mlistview;
    // 下拉刷新
    private RefreshLayout swipeRefreshLayout;
    private View mListViewFooterComplete;
    /**
     * Backing list shared with madapter, so it is changed in place and then notifyDataSetChanged
     * is called.
     */
    private List<CasehistoryrecordWrap> datalist;
    private TextView patientname, patientsex, patientage;

    private EditText remarkET;
    /**
     * 0：初始， 1：加载， 2：刷新
     */
    private int mMode = ConstantValue.loadmode.MODE_NORMAL;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casebook);
        // initView() already starts the first fetch before initListner() attaches the refresh and
        // load listeners.
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        super.initView();
        patientname = $(R.id.patient_name);
        patientsex = $(R.id.patient_sex);
        patientage = $(R.id.patient_age);
        // The "sex", "age" and "title" extras are shown as given and passed on unchanged when a
        // row is opened.
        patientsex.setText(getIntent().getStringExtra("sex"));
        patientage.setText(getIntent().getStringExtra("age"));
        patientname.setText(getIntent().getStringExtra("title"));
        mlistview = $(R.id.caselistview);
        swipeRefreshLayout = $(R.id.swipe_casebook);
        mListViewFooterComplete = LayoutInflater.from(this).inflate(
                R.layout.listview_footer_complete, null, false);
        params = new RequestParams();
        datalist = new ArrayList<>();
        madapter = new CaseBookAdapter(this, 1, datalist);
        remarkET = $(R.id.remarkET);
        // The stored remark is looked up by the "chid" extra, the same key that saveCaseBookRemark
        // uses.
        remarkET.setText(CommonUtils.getCaseBookRemark(this, getIntent().getStringExtra("chid")));
        // 设置刷新栏颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Adding a footer before setAdapter makes ListView wrap the adapter with header and footer
        // support; removing it right after leaves no footer visible.
        mlistview.addFooterView(mListViewFooterComplete);
        mlistview.setAdapter(madapter);
        mlistview.removeFooterView(mListViewFooterComplete);
        getdata();
    }

    private void getdata() {
        // 先判断网络是否可用
        if (!CommonUtils.isNetWorkConnected(this)) {
            // Offline, only load and refresh modes show the error and stop their indicator; the
            // first fetch returns without any message.
            switch (mMode) {
                case ConstantValue.loadmode.MODE_LOAD:
                    CommonUtils.TopSnackShow(this, getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setLoading(false);
                    break;
                case ConstantValue.loadmode.MODE_REFRESH:
                    CommonUtils.TopSnackShow(this, getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
            return;
        }
        // chid comes from the Intent on every call, and the page size is fixed at 20.
        params.put("chid", getIntent().getStringExtra("chid"));
        params.put("pagesize", "20");
        params.put("gotopage", "" + mGotopage);
        params.put("canchange", "1");
        // 获取病历记录列表
        RequestClient.getInstance().get(this, API.GET_CASE_HISTORY_RECORD,
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            if ("OK".equals(jsonObject.getString("code"))) {
                                List<CasehistoryrecordWrap> listProjectItem = JSON.parseArray(
                                        jsonObject.optString("body"), CasehistoryrecordWrap.class);
                                // A missing totalPage gives 0, so after the first page mGotopage 2
                                // exceeds it and load-more is turned off.
                                totalpage = (int) jsonObject.optLong("totalPage");
                                // An empty or null page leaves datalist and mGotopage untouched,
                                // so a refresh that returns nothing keeps the old rows and the
                                // next load asks for the same page again.
                                if (listProjectItem != null
                                        && listProjectItem.size() > 0) {
                                    // The list is cleared only once new rows have arrived, so a
                                    // refresh keeps the old rows on screen until then.
                                    if (mGotopage == 1) {
                                        datalist.clear();
                                        datalist.addAll(listProjectItem);
                                    } else {
                                        datalist.addAll(listProjectItem);
                                    }
                                    mGotopage++;
                                    // Example: with totalPage 3, after page 2 mGotopage is 3 and
                                    // load-more stays on; after page 3 it is 4 and load-more is
                                    // turned off.
                                    if (mGotopage > totalpage) {
                                        swipeRefreshLayout.setMoreData(false);
                                    } else {
                                        swipeRefreshLayout.setMoreData(true);
                                    }
                                    madapter.notifyDataSetChanged();
                                    switch (mMode) {
                                        case ConstantValue.loadmode.MODE_LOAD:
                                            swipeRefreshLayout.setLoading(false);
                                            break;
                                        case ConstantValue.loadmode.MODE_REFRESH:
                                            CommonUtils.TopSnackShow(CaseBookActivity.this, getString(R.string.refresh_success), ConstantValue.snackcode.SUCCESS);
                                            swipeRefreshLayout.setRefreshing(false);
                                            break;
                                    }
                                } else {
                                    // 无数据时也要结束加载/刷新状态
                                    swipeRefreshLayout.setLoading(false);
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } else {
                                // A non-OK code goes through this handler's own onFailure with a
                                // null error, so it gets the same messages as a network failure.
                                onFailure(null, content);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // Messages and the indicator reset depend on mMode, so a failed first
                        // fetch shows nothing.
                        switch (mMode) {
                            case ConstantValue.loadmode.MODE_LOAD:
                                CommonUtils.TopSnackShow(CaseBookActivity.this, getString(R.string.loadmore_failed), ConstantValue.snackcode.ERROR);
                                swipeRefreshLayout.setLoading(false);
                                break;
                            case ConstantValue.loadmode.MODE_REFRESH:
                                CommonUtils.TopSnackShow(CaseBookActivity.this, getString(R.string.refresh_failed), ConstantValue.snackcode.ERROR);
                                swipeRefreshLayout.setRefreshing(false);
                                break;
                        }

                    }

                });
    }

    private void setupView() {

    }

    @Override
    public void setTitle() {
        // Needs a "title" extra; the "姓名:" prefix is removed and "的病历本" appended, so "姓名: X"
        // becomes "X的病历本".
        title.setText(getIntent().getStringExtra("title").replace("姓名:", "").trim() + "的病历本");

    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both ids are sent as strings: mcchildid holds the record id and mcid its chid,
                // along with the patient texts currently shown.
                startActivity(new Intent(CaseBookActivity.this, OnlyCourseDetailsActivity.class).putExtra("mcchildid", ""
                        + madapter.getItem(position).getCasehistoryrecord().getId()).putExtra("mcid",
                        "" + madapter.getItem(position).getCasehistoryrecord().getChid()).putExtra("title", patientname.getText().toString()).putExtra("sex", patientsex.getText().toString()).putExtra("age", patientage.getText().toString()));
            }
        });
        // The activity handles both pull-to-refresh and load-more itself.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
    }

    public void saveCaseBookRemark(View v) {
        CaseBookDao cd = new CaseBookDao(this);
        // When the DAO has no entry for this chid nothing is saved and no toast appears; the
        // lookup runs twice, once to test and once to edit.
        if (cd.getCaseBookById(getIntent().getStringExtra("chid")) != null) {
            Casehistory item = cd.getCaseBookById(getIntent().getStringExtra("chid"));
            item.setRemark(remarkET.getText().toString().trim());
            cd.saveCaseBook(item);
            CommonUtils.showToast(this, "添加标签成功");
        }

    }

    // 加载更多数据
    @Override
    public void onLoad() {
        // mGotopage is left unchanged because it already points to the page after the last
        // successful one.
        mMode = ConstantValue.loadmode.MODE_LOAD;
        getdata();
    }

    // 下拉刷新，从第一页重新获取
    @Override
    public void onRefresh() {
        mGotopage = 1;
        mMode = ConstantValue.loadmode.MODE_REFRESH;
        getdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows from the data already held on each resume; no new request is sent.
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }
}

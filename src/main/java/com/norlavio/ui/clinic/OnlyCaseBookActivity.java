/*
 * Shows one patient's case book as a paged list of case-history records fetched from the server,
 * with a patient header and a locally stored remark above it. initView wires the adapter to the
 * shared datalist and starts the first fetch. Pull-to-refresh (onRefresh) and load-more (onLoad)
 * set mMode and call getdata again. getdata's response handler appends or replaces rows, advances
 * mGotopage and stops the matching spinner. Tapping a row opens OnlyCourseDetailsActivity with the
 * record ids and the header texts.
 */
package com.norlavio.ui.clinic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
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
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh and load-more listener, so the paging fields below are read and written
 * only from these callbacks and from getdata's response handler.
 */
public class OnlyCaseBookActivity extends MySimpleActivity implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
	private TextView patientname, patientsex, patientage;
	private EditText remarkET;
	private ListView mlistview;
	private Toolbar mtoolbar;
	private RefreshLayout swipeRefreshLayout;
	private View mListViewFooterComplete;
	private RequestParams params;
	private CaseBookAdapter madapter;
	/**
	 * The same list instance is handed to CaseBookAdapter, so rows change by mutating it in place
	 * and calling notifyDataSetChanged, never by reassigning it.
	 */
	private List<CasehistoryrecordWrap> datalist;
	/**
	 * Next page to request, starting at 1. It only advances after a non-empty page arrives, and
	 * only onRefresh sets it back to 1.
	 */
	private int mGotopage = 1;
	private int totalpage = 0;
	/**
	 * Records which gesture started the current request, so the handlers know whether to stop the
	 * load-more or the refresh indicator. It stays MODE_NORMAL for the first load, where neither
	 * is stopped.
	 */
	private int mMode = ConstantValue.loadmode.MODE_NORMAL;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_casebook);
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		super.initView();

		mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
		mtoolbar.setTitle("");
		setSupportActionBar(mtoolbar);

		patientname = (TextView) $(R.id.patient_name);
		patientsex = (TextView) $(R.id.patient_sex);
		patientage = (TextView) $(R.id.patient_age);
		mlistview = (ListView) $(R.id.caselistview);
		swipeRefreshLayout = (RefreshLayout) $(R.id.swipe_casebook);
		mListViewFooterComplete = LayoutInflater.from(this).inflate(
				R.layout.listview_footer_complete, null, false);

		params = ParamsManager.GET_COURSE_DETAIL();
		datalist = new ArrayList<>();
		madapter = new CaseBookAdapter(this, 1, datalist);
		remarkET = (EditText) $(R.id.remarkET);

		// Fills the patient header and toolbar title from the "mid" and "mcid" extras. The same
		// "mcid" also keys the remark lookup below and the record request in getdata.
		SetViewUtils.setCaseBookViewWithTitle(this,
				getIntent().getStringExtra("mid"),
				getIntent().getStringExtra("mcid"), patientname, patientsex,
				patientage, title);
		remarkET.setText(CommonUtils.getCaseBookRemark(OnlyCaseBookActivity.this,
				getIntent().getStringExtra("mcid")));

		// The footer is added before setAdapter and removed right after. On older ListView
		// versions this makes the list wrap the adapter, so a footer can still be added later.
		mlistview.addFooterView(mListViewFooterComplete);
		mlistview.setAdapter(madapter);
		mlistview.removeFooterView(mListViewFooterComplete);
		// The first fetch runs in MODE_NORMAL, so on failure no snackbar is shown and no spinner
		// is reset.
		getdata();

	}

	private void getdata() {

		// When offline no request is sent; only an active load-more or refresh gets an error
		// snackbar and has its indicator stopped.
		if (CommonUtils.isNetWorkConnected(OnlyCaseBookActivity.this) == false) {
			switch (mMode) {
			case ConstantValue.loadmode.MODE_LOAD:
				CommonUtils.TopSnackShow(OnlyCaseBookActivity.this,
						getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
				swipeRefreshLayout.setLoading(false);
				break;

			case ConstantValue.loadmode.MODE_REFRESH:
				CommonUtils.TopSnackShow(OnlyCaseBookActivity.this,
						getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
				swipeRefreshLayout.setRefreshing(false);
				break;
			}
		} else {
			RequestParams recordparams = new RequestParams();
			recordparams.put("chid", getIntent().getStringExtra("mcid"));
			recordparams.put("pagesize", "20");
			// The page number is sent as text. The page size of 20 is fixed here, while the page
			// count comes from the server's totalPage.
			recordparams.put("gotopage", mGotopage + "");
			recordparams.put("canchange", "1");

			RequestClient.getInstance().get(OnlyCaseBookActivity.this,
					API.GET_CASE_HISTORY_RECORD,
					recordparams,

					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								String code = jsonObject.getString("code");
								if ("OK".equals(code)) {
									List<CasehistoryrecordWrap> listProjectItem = JSON
											.parseArray(
													jsonObject.optString("body"),
													CasehistoryrecordWrap.class);
									totalpage = (int) jsonObject
											.optLong("totalPage");
									if (listProjectItem != null
											&& listProjectItem.size() > 0) {
										// Page 1 replaces the current rows, which is how a refresh
										// drops stale data; any later page is appended.
										if (mGotopage == 1) {
											datalist.clear();
											datalist.addAll(listProjectItem);
										} else {
											datalist.addAll(listProjectItem);
										}
										// For example, with totalPage 3, after page 1 mGotopage
										// becomes 2 and more data is allowed. After page 3 it
										// becomes 4, 4 > 3, so load-more is turned off.
										mGotopage++;
										if (mGotopage > totalpage) {
											swipeRefreshLayout
													.setMoreData(false);
										} else {
											swipeRefreshLayout.setMoreData(true);
										}
										madapter.notifyDataSetChanged();
										switch (mMode) {
										case ConstantValue.loadmode.MODE_LOAD:
											swipeRefreshLayout
													.setLoading(false);
											break;

										case ConstantValue.loadmode.MODE_REFRESH:
											CommonUtils.TopSnackShow(
													OnlyCaseBookActivity.this,
													getString(R.string.refresh_success),
													ConstantValue.snackcode.SUCCESS);
											swipeRefreshLayout
													.setRefreshing(false);
											break;
										}
									} else {
										// An empty or missing body leaves rows and page number
										// unchanged but still clears both indicators.
										swipeRefreshLayout.setLoading(false);
										swipeRefreshLayout.setRefreshing(false);
									}

								} else {
									// A reply whose code is not "OK" is treated like a network
									// failure, so the same mode-specific snackbar and spinner
									// reset apply.
									onFailure(null, content);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);

							switch (mMode) {
							case ConstantValue.loadmode.MODE_LOAD:

								CommonUtils
										.TopSnackShow(
												OnlyCaseBookActivity.this,
												getString(R.string.loadmore_failed),
												ConstantValue.snackcode.ERROR);

								swipeRefreshLayout.setLoading(false);
								break;

							case ConstantValue.loadmode.MODE_REFRESH:

								CommonUtils
										.TopSnackShow(
												OnlyCaseBookActivity.this,
												getString(R.string.refresh_failed),
												ConstantValue.snackcode.ERROR);

								swipeRefreshLayout.setRefreshing(false);
								break;
							}
						}
					});
		}
	}

	private void setupView() {

	}

	@Override
	public void setTitle() {

	}

	@Override
	public void initValiared() {
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	@Override
	public void initListner() {

		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The record's id and chid become the "mcchildid" and "mcid" extras that the
				// details screen sends back to the server. The header texts are passed as "title",
				// "sex" and "age" to fill its header.
				startActivity(new Intent(OnlyCaseBookActivity.this,
						OnlyCourseDetailsActivity.class).putExtra("mcchildid",
						madapter.getItem(position).getCasehistoryrecord()
								.getId() + "")
						.putExtra("mcid", madapter.getItem(position).getCasehistoryrecord().getChid() + "")
						.putExtra("title",
								patientname.getText().toString())
						.putExtra("sex", patientsex.getText().toString())
						.putExtra("age", patientage.getText().toString()));
			}
		});

		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
	}

	/**
	 * Takes a View so it can serve as a click handler. The trimmed remark is written into the
	 * stored case book row found by "mcid".
	 */
	public void saveCaseBookRemark(View v) {
		CaseBookDao cd = new CaseBookDao(OnlyCaseBookActivity.this);
		// If no local row exists for this id, nothing is saved and no toast appears.
		if (cd.getCaseBookById(getIntent().getStringExtra("mcid")) != null) {
			Casehistory item = cd.getCaseBookById(getIntent().getStringExtra(
					"mcid"));
			item.setRemark(remarkET.getText().toString().trim());

			cd.saveCaseBook(item);
			CommonUtils.showToast(OnlyCaseBookActivity.this, "添加标签成功");
		}
	}

	@Override
	public void onLoad() {
		// Load-more keeps mGotopage as it is, so it requests the page after the last one that
		// succeeded.
		mMode = ConstantValue.loadmode.MODE_LOAD;
		getdata();
	}

	@Override
	public void onRefresh() {
		// The page resets before the fetch, so a successful refresh clears the list and starts
		// from page 1.
		mGotopage = 1;
		mMode = ConstantValue.loadmode.MODE_REFRESH;
		getdata();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws rows when returning, for example from the details screen; the adapter is null
		// only if initView has not run.
		if (madapter != null) {

			madapter.notifyDataSetChanged();
		}

	}

}

/*
 * Shows recommended questions as a paged, day-grouped list with a search box, fetched from
 * API.GET_QUESTION with params from ParamsManager.GET_QANDA_RECOMMEND(). Every request sends the
 * page number plus the host QandAActivity's typestr as "type", and after a search also the trimmed
 * term as "title". mMode marks the request as a first load, a load-more or a refresh, and the
 * success and failure paths use it to pick which indicator to stop. The host activity must be a
 * QandAActivity, because getData casts it. ImDataCenter messages drive reloads: "refreshqanda"
 * reloads page 1 behind a modal dialog, and "refreshmyqanda" runs a pull-to-refresh.
 */
package com.norlavio.com.norlavio.fragment.qanda;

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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.QuestionTimelineAdapter;
import com.norlavio.bean.QuestionsWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.contact.QandAActivity;
import com.norlavio.ui.contact.QuestionDetailActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.ProgressInviewpagerFragment;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.net.API;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentQandARecommend extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener, ActivityListen {
	private View rootView;
	private ListView mlistView;
	private List<QuestionsWrap> datalist;
	/**
	 * Maps each "yyyy.MM.dd" day to the index of its first row in datalist, and is read by the
	 * adapter to group rows.
	 */
	private Map<String,Integer> datamap;
	private QuestionTimelineAdapter madapter;
	private View mListViewFooterComplete;
	private RequestParams params;
	public static final String TAG = "FragmentQandARecommend";
	private RefreshLayout swipeRefreshLayout;
	/**
	 * Next page to request; it advances only when a non-empty page arrives.
	 */
	private int mGotopage = 1;
	private int totalpage = 0;
	//下拉刷新标识 0:初始化加载 1:上拉加载更多 2:下拉刷新
	private int mMode = ConstantValue.loadmode.MODE_NORMAL;
	/** 最近一次创建的实例 */
	public static FragmentQandARecommend instance;
	/**
	 * Search input; its Search or Enter action runs dosearch.
	 */
	private EditText et;
	private LinearLayout LLayout;
	/**
	 * Last trimmed search term, also stored in params as "title".
	 */
	private String searchstr="";

	public static FragmentQandARecommend getInstance(Bundle args) {
		instance = new FragmentQandARecommend();
		if (args != null) {
			instance.setArguments(args);
		}
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate here; onDestroy unbinds it so the data center stops
		// calling a destroyed fragment.
		ImDataCenter.getInstance().bindListener(this);
	}

	@Override
	public void onDestroy() {
		ImDataCenter.getInstance().unbindListener(this);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_commenlistview,null);
		}
		// The kept rootView may still belong to the previous container, and Android throws if a
		// view with a parent is added to another one.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		if (madapter != null) {
			madapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setContentView(rootView);
		// When rows are already held, they are shown straight away rather than behind the progress
		// view.
		if(datalist!=null && datalist.size()>0){
			setContentShown(true);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void loadFragment() {
		// The base load is skipped if a list has already been fetched, which keeps results when
		// the page is shown again; the page counter restarts only with the list it counts.
		if(datalist==null || datalist.size()<=0){
			mGotopage = 1;
			super.loadFragment();
		}
	}

	@Override
	public void initView() {
		mlistView = (ListView) rootView.findViewById(R.id.mlistview);
		mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
		params = ParamsManager.GET_QANDA_RECOMMEND();
		swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
		et = (EditText) rootView.findViewById(R.id.caseEt);
		LLayout=(LinearLayout)rootView.findViewById(R.id.LLayout_connen);
		// Makes the search row in the shared layout visible; FragmentQandAMy leaves it as the
		// layout has it.
		LLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void initValiared() {
		if(datalist==null || datalist.size()==0){
			setEmptyText(getResources().getString(R.string.loading_failed));
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
					android.R.color.holo_orange_light,android.R.color.holo_green_light);
			datalist = new ArrayList<>();
			datamap = new HashMap<>();
			madapter = new QuestionTimelineAdapter(getActivity(), datalist,datamap);
			// A footer added before setAdapter makes ListView wrap the adapter in its
			// header/footer adapter; the removal right after keeps the wrapper but no visible
			// footer.
			mlistView.addFooterView(mListViewFooterComplete);
			mlistView.setAdapter(madapter);
			mlistView.removeFooterView(mListViewFooterComplete);
			// The first fetch shows no modal dialog; the progress view covers it.
			getData(false);
		}else{
			setContentShown(true);
		}
	}

	@Override
	public void initListener() {
		swipeRefreshLayout.setOnRefreshListener(this);
		swipeRefreshLayout.setOnLoadListener(this);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes datalist directly, as no header or footer remains in the
				// list.
				startActivity(new Intent(getActivity(), QuestionDetailActivity.class).putExtra("id",""+datalist.get(position).getQuestions().getId()).putExtra("refname",datalist.get(position).getQuestions().getTitle()));
			}
		});

		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Some keyboards send the Enter key event instead of the search action, so both
				// start a search; the key's up event follows its down event and is only consumed.
				if (event != null && event.getAction() == KeyEvent.ACTION_UP) return true;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| ( event!=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					dosearch();
					// The keyboard is hidden after every search attempt, including an empty one
					// that sends nothing.
					CommonUtils.hideKeyboard(getActivity());
					handled = true;
				}
				return handled;
			}
		});
	}
	/**
	 * The term stays in the shared params for all later pages, refreshes and reloads, because
	 * nothing in this class removes "title".
	 */
	private void dosearch() {
		searchstr = et.getText().toString().trim();
		if(searchstr.equals("")){
			CommonUtils.TopSnackShow(getActivity(),"请输入有效内容",ConstantValue.snackcode.ERROR);
		}else{
			// mMode is left as the last action set it, so the success branch that runs follows
			// that earlier action.
			mGotopage = 1;
			params.put("title",searchstr);
			getData(false);
		}
	}

	@Override
	public void onLoad() {
		mMode = ConstantValue.loadmode.MODE_LOAD;
		// The current mGotopage is requested, which is the page after the last non-empty one.
		getData(false);
	}

	@Override
	public void onRefresh() {
		mGotopage = 1;
		// Page 1 makes a non-empty result replace the whole list.
		mMode = ConstantValue.loadmode.MODE_REFRESH;
		getData(false);
	}

	@Override
	public void ReLoadData() {
		// Both views are hidden so the progress view shows during the retry.
		setContentShown(false);
		setContentEmpty(false);
		mMode = ConstantValue.loadmode.MODE_NORMAL;
		getData(false);
	}


	/**
	 * With showdialog true, a modal dialog covers the request from onStart until onFinish, which
	 * runs after success and failure alike.
	 */
	public void getData(final boolean showdialog) {
		if(getVisible()){
			if (!CommonUtils.isNetWorkConnected(getActivity())) {
				switch (mMode) {
				case ConstantValue.loadmode.MODE_NORMAL:
					setContentShown(true);
					setContentEmpty(true);
					break;
				case ConstantValue.loadmode.MODE_LOAD:
					CommonUtils.TopSnackShow(getActivity(),getString(R.string.network_is_unavailable),ConstantValue.snackcode.ERROR);
					swipeRefreshLayout.setLoading(false);
					break;
				case ConstantValue.loadmode.MODE_REFRESH:
					CommonUtils.TopSnackShow(getActivity(),getString(R.string.network_is_unavailable),ConstantValue.snackcode.ERROR);
					swipeRefreshLayout.setRefreshing(false);
					break;
				}
				return;
			}
			params.put("gotopage",""+mGotopage);
			// typestr is read at every request, so a type change in the host applies to the next
			// fetch; a host that is not a QandAActivity throws ClassCastException here.
			params.put("type",((QandAActivity)getActivity()).typestr);
			RequestClient.getInstance().get(getActivity(), API.GET_QUESTION, params,new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					if (showdialog) {
						DialogUtils.Show(getActivity(), "刷新中...");
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					if (showdialog) {
						DialogUtils.cancle();
					}
				}

				@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// A late response after the fragment has detached is dropped.
							if (getActivity() == null) return;
							try {
								JSONObject jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {
                                    List<QuestionsWrap> listProjectItem = JsonUtil.jsonToList(
                                            jsonObject.optString("body"),
                                            QuestionsWrap.class);
									// A missing totalPage reads as 0, so any non-empty page turns
									// more-data off.
									totalpage = (int)jsonObject.optLong("totalPage");
									// Unlike the other list, an empty first page clears datalist, so a
									// search with no hits shows an empty list and not stale rows.
									if (null != listProjectItem&& listProjectItem.size()>0) {
										if(mGotopage==1){
											datalist.clear();
											datalist.addAll(listProjectItem);
										}else{
											datalist.addAll(listProjectItem);
										}
										// Example: with totalPage 2, page 1 leaves mGotopage at 2
										// and more data on; page 2 makes it 3, and 3 > 2 turns it
										// off.
										mGotopage ++;
										if(mGotopage>totalpage){
											swipeRefreshLayout.setMoreData(false);
										}else{
											swipeRefreshLayout.setMoreData(true);
										}
										// 记录每个日期第一次出现的位置
										datamap.clear();
										// The map is rebuilt over the whole list each time, so
										// page-1 replacements and appends both keep indices
										// aligned.
										for(int i=0;i<datalist.size();i++){
											Date date  =new Date(datalist.get(i).getQuestions().getIndate().longValue()) ;
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
											if(!datamap.containsKey(formatter.format(date))){
												datamap.put(formatter.format(date), i);
											}
										}
										madapter.notifyDataSetChanged();
									}else{
										// An empty later page keeps the rows and leaves mGotopage
										// unchanged, so the next load-more asks for that page
										// again.
										if (mGotopage == 1) datalist.clear();
										madapter.notifyDataSetChanged();
									}
									// This switch runs for empty and non-empty pages alike, so the
									// spinner always stops and a first load always reveals the
									// content view.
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
											CommonUtils.TopSnackShow(getActivity(),getString(R.string.refresh_success),ConstantValue.snackcode.SUCCESS);
											swipeRefreshLayout.setRefreshing(false);
											break;
									}
								}else{
									// A null error marks a non-"OK" server code, which gets the
									// same handling as a transport failure.
									onFailure(null, content);
								}
							} catch (JSONException e) {
								// Malformed JSON falls through to the same failure handling.
								onFailure(e, null);
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							if (getActivity() == null) return;
							// The mode decides between the empty view for a first load and a snack
							// message plus spinner stop for load-more or refresh.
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

	@Override
	public void handleMessage(String type) {
		if(type.equals("refreshqanda")){
			// Resetting to first-load mode and page 1 makes a non-empty result replace the list,
			// with the dialog standing in for a spinner.
			mMode = ConstantValue.loadmode.MODE_NORMAL;
			mGotopage = 1;
			getData(true);
		}else if(type.equals("refreshmyqanda")){
			// A "refreshmyqanda" message reloads this list too, as a pull-to-refresh from page 1.
			onRefresh();
		}
	}
}

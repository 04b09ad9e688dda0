/*
 * Shows the signed-in user's own questions as a paged list, grouped by day, fetched from
 * API.GET_QUESTION with the params from ParamsManager.GET_QANDA_MY(). The base-fragment overrides
 * initView, initValiared and initListener find the views, build the list, map and adapter once,
 * start the first fetch, and wire refresh, load-more and item taps. Every fetch sends mGotopage,
 * and mMode records whether it is a first load, a load-more or a pull-to-refresh, so the success
 * and failure paths know which indicator to stop and which message to show. ImDataCenter delivers
 * "refreshmyqanda" messages that trigger a refresh.
 */
package com.norlavio.com.norlavio.fragment.qanda;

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
import com.norlavio.adapter.QuestionTimelineAdapter;
import com.norlavio.bean.QuestionsWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.contact.QuestionDetailActivity;
import com.norlavio.utils.CommonUtils;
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

public class FragmentQandAMy extends ProgressInviewpagerFragment implements SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener, ActivityListen {

	private View rootView;
	private ListView mlistView;
	/**
	 * The adapter is built on this same list instance, so it is always cleared and refilled in
	 * place, never replaced, or the adapter would keep showing the old list.
	 */
	private List<QuestionsWrap> datalist;
	/**
	 * Maps a "yyyy.MM.dd" day to the index of that day's first row in datalist, and is shared with
	 * the adapter; rows dated A, A, B give {A=0, B=2}.
	 */
	private Map<String,Integer> datamap;
	private QuestionTimelineAdapter madapter;
	private View mListViewFooterComplete;
	private RequestParams params;
	public static final String TAG = "FragmentQandAMy";
	private RefreshLayout swipeRefreshLayout;
	/**
	 * Next page to request, counted from 1; it grows only after a non-empty page arrives, so a
	 * failed or empty fetch asks for the same page again.
	 */
	private int mGotopage = 1;
	/**
	 * Page count reported by the server; once mGotopage passes it, the layout is told there is no
	 * more data.
	 */
	private int totalpage = 0;
	//下拉刷新标识 0:初始化加载 1:上拉加载更多 2:下拉刷新
	private int mMode = ConstantValue.loadmode.MODE_NORMAL;
	/** 最近一次创建的实例 */
	public static FragmentQandAMy instance;

	/**
	 * Each call overwrites the static instance with the fragment it creates.
	 */
	public static FragmentQandAMy getInstance(Bundle args) {
		instance = new FragmentQandAMy();
		if (args != null) {
			instance.setArguments(args);
		}
		return instance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for handleMessage broadcasts; the matching unbind in onDestroy keeps the data
		// center from holding a destroyed fragment.
		ImDataCenter.getInstance().bindListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(madapter!=null){
			madapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		ImDataCenter.getInstance().unbindListener(this);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// rootView is inflated once and reused when the view is recreated, so it may still sit in
		// its old parent; Android throws if a view with a parent is added elsewhere, hence the
		// detach.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_commenlistview,null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		setContentView(rootView);
		// With rows already held, the content is shown at once instead of the progress view.
		if(datalist!=null && datalist.size()>0){
			setContentShown(true);
		}
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void loadFragment() {
		// The base load runs only when nothing has been fetched yet, so going back to this page
		// keeps the list already shown, and with it the page counter.
		if(datalist==null || datalist.size()<=0){
			mGotopage = 1;
			super.loadFragment();
		}
	}

	@Override
	public void initView() {
		mlistView = (ListView) rootView.findViewById(R.id.mlistview);
		mListViewFooterComplete = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer_complete, null, false);
		params = ParamsManager.GET_QANDA_MY();
		swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_container);
	}

	@Override
	public void initValiared() {
		// The list, map and adapter are built only on the first pass with no data; later passes
		// just reveal what is held.
		if(datalist==null || datalist.size()==0){
			setEmptyText(getResources().getString(R.string.loading_failed));
			swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,
					android.R.color.holo_orange_light,android.R.color.holo_green_light);
			datalist = new ArrayList<>();
			datamap = new HashMap<>();
			madapter = new QuestionTimelineAdapter(getActivity(), datalist,datamap);
			// Adding a footer before setAdapter makes ListView wrap the adapter in its
			// header/footer adapter; removing it right after leaves that wrapper with no footer
			// showing.
			mlistView.addFooterView(mListViewFooterComplete);
			mlistView.setAdapter(madapter);
			mlistView.removeFooterView(mListViewFooterComplete);
			getData();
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
				// The tapped position indexes datalist directly; the question id goes as a string
				// extra "id" and its title as "refname".
				startActivity(new Intent(getActivity(), QuestionDetailActivity.class).putExtra("id",""+datalist.get(position).getQuestions().getId()).putExtra("refname",datalist.get(position).getQuestions().getTitle()));
			}
		});

	}

	@Override
	public void onLoad() {
		// mGotopage is left as is, so the request asks for the page after the last one received.
		mMode = ConstantValue.loadmode.MODE_LOAD;
		getData();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the success path replace the list rather than append to it.
		mGotopage = 1;
		mMode = ConstantValue.loadmode.MODE_REFRESH;
		getData();
	}

	@Override
	public void ReLoadData() {
		// Hiding both content and empty views brings back the progress view while the first-load
		// request runs.
		setContentShown(false);
		setContentEmpty(false);
		mMode = ConstantValue.loadmode.MODE_NORMAL;
		getData();
	}


	public void getData() {
		// When getVisible() returns false, no request is sent.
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
			// params is one shared object, so this put replaces the page number from the previous
			// request.
			params.put("gotopage",""+mGotopage);
			RequestClient.getInstance().get(getActivity(), API.GET_QUESTION, params,new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// The callback can arrive after the fragment has left its activity;
							// without one, nothing is updated.
							if (getActivity() == null) return;
							try {
								JSONObject jsonObject = new JSONObject(content);
								// Any code other than "OK" is routed to onFailure and handled like
								// a failed request.
								if ("OK".equals(jsonObject.getString("code"))) {
                                    List<QuestionsWrap> listProjectItem = JsonUtil.jsonToList(
                                            jsonObject.optString("body"),
                                            QuestionsWrap.class);
									// optLong returns 0 when totalPage is missing, and since
									// mGotopage is at least 2 after the increment below, more-data
									// is then switched off.
									totalpage = (int)jsonObject.optLong("totalPage");
									if (null != listProjectItem&& listProjectItem.size()>0) {
										setContentEmpty(false);
										if(mGotopage==1){
											datalist.clear();
											datalist.addAll(listProjectItem);
										}else{
											datalist.addAll(listProjectItem);
										}
										// Example: page 1 of totalPage 3 leaves mGotopage at 2, so
										// more data stays on; after page 3 it becomes 4, and 4 > 3
										// turns it off.
										mGotopage ++;
										if(mGotopage>totalpage){
											swipeRefreshLayout.setMoreData(false);
										}else{
											swipeRefreshLayout.setMoreData(true);
										}
										// 记录每个日期第一次出现的位置
										datamap.clear();
										// The whole list is rescanned because the map was cleared,
										// keeping indices right after a page-1 replacement; indate
										// is read as epoch milliseconds and formatted in the
										// device time zone.
										for(int i=0;i<datalist.size();i++){
											Date date  =new Date(datalist.get(i).getQuestions().getIndate().longValue()) ;
											SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
											if(!datamap.containsKey(formatter.format(date))){
												datamap.put(formatter.format(date), i);
											}
										}
										madapter.notifyDataSetChanged();
										// mMode selects which indicator to close; a first load
										// reveals the content view.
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
										// An empty or null body stops the load or refresh spinner;
										// the empty state shows only when no rows are held.
										swipeRefreshLayout.setLoading(false); swipeRefreshLayout.setRefreshing(false);
										setEmptyText("您尚未发起过提问");
										 setContentShown(true);
										 setContentEmpty(datalist.isEmpty());
									}
								}else{
									// A null error marks a server-side rejection rather than a
									// transport failure.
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
							// A first-load failure shows the empty view; load-more and refresh
							// failures show a snack message and stop their spinner.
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
		// Only "refreshmyqanda" acts here; every other message type is ignored.
		if(type.equals("refreshmyqanda")){
			onRefresh();
		}
	}
}

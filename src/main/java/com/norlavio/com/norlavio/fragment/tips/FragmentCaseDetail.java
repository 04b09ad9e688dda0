/*
 * Shows one clinical case as a list: the case fields fill a header above a paged comment list, and
 * a second header holds the like toggle and its count. After the views are set up once, getdata
 * fetches the case by the host activity's id. On success it stores demo, and initUI fills the
 * header, collects images and calls getComment, which pages comments into datalist using mgotopage
 * and totalpage. Load-more from RefreshLayout and "refresh comment" messages from ImDataCenter
 * both reuse getComment, and mMode decides how the loading state ends. The host must be
 * CaseDemoDetailActivity, because its id, refname and commentParams are read through casts of
 * getActivity().
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CommentAdapter;
import com.norlavio.bean.CaseDemo;
import com.norlavio.bean.Demo;
import com.norlavio.bean.FavoriteEs;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CaseDemoDetailActivity;
import com.norlavio.ui.dialog.ImageGroups;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.widget.RefreshLayout;
import com.norlavio.widget.SimpleProgressFragment;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 病例详情
 */
public class FragmentCaseDetail extends SimpleProgressFragment implements
		ActivityListen, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
	public static final String TAG = "FragmentCaseDetail";
	/**
	 * Kept across view recreation, so the inflated layout and its filled headers survive while the
	 * fragment lives.
	 */
	private View rootView;

	private LinearLayout header;//详情头部
	private LinearLayout commentheader;//点赞分享等头部
	private RefreshLayout loadLayout;
	private ListView mlistView;
	//-------------------------------------图片部分--------------------------------------------------------
	private TextView imgTV;
	private LinearLayout caseimages;
	/**
	 * Names of the case images passed to the gallery. It also marks setup as done: it is null only
	 * until the first initView, which onViewCreated checks.
	 */
	private ArrayList<String> imgs;
	private ImageView demoimg1;
	//头部标题
	private TextView titleTV;

	private TextView sex;
	private TextView age;
	private TextView country;
	private TextView marryed;
	private TextView job;

	private TextView name;//医生的名字
	private TextView hospital;//医院
	private TextView goodat;//擅长
	private TextView readcount;//阅读数量
	private TextView caseuptime;//上传时间

	private TextView current;//现病史
	private TextView history;//以前病史
	private TextView zhusuTV;//主诉
	private TextView definit;//确诊
	private TextView cureplan;//治疗方案
	private TextView definitBy;//做出诊断的理由
	// 第二类病例的诊断信息
	private LinearLayout misdiagnosisll;
	private LinearLayout casetype2ll;
	private TextView buildcheck;//已做检查
	private TextView skincheck;//皮肤相关检查
	private TextView labcheck;//实验室检查
	private TextView think;//诊断情况
	private TextView prompt;//提示
	private TextView keyaidcheck;//辅助检测
	private TextView misdiagnosis;//误诊原因
//-------------------------------------点赞--------------------------------------------------------
	private TextView tvUp;//点赞数量
	private CheckBox cbUp;//点赞按钮
	private LinearLayout llUp; //点赞项

	private Demo demo;//数据
	/**
	 * Name of the image chosen for the thumbnail, later appended to IMAGE_BASE by share; it stays
	 * "" if no thumbnail was chosen.
	 */
	private String imgurl = "";

	private TextView commentBtn;//评论按钮
	private CommentAdapter madapter;
	private View mListViewFooterComplete;
	/**
	 * Request params from ParamsManager; getdata writes the case id into them before each fetch.
	 */
	private RequestParams params;
	/**
	 * The activity's own params object, so refid and gotopage written here are also seen by the
	 * activity.
	 */
	private RequestParams commentparams;

	/**
	 * Backing list of madapter; it is cleared only when page 1 returns rows.
	 */
	private List<FavoriteEs> datalist;
	/**
	 * Next comment page to request, starting at 1 and advanced only after a non-empty page. With
	 * totalPage 3, loading page 3 makes it 4, which exceeds totalpage and turns off more data.
	 */
	private int mgotopage = 1;
	private int totalpage = 0;
	private int mMode = ConstantValue.loadmode.MODE_NORMAL;//标志 加载还是刷新
//-------------------------------------生命周期--------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for messages delivered to handleMessage; onDestroy unbinds the same instance
		// so the center does not keep a dead fragment.
		ImDataCenter.getInstance().bindListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImDataCenter.getInstance().unbindListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated only on the first call; later calls reuse the same tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_casedetail, null);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view can have only one parent, so the kept rootView is detached from the previous
		// container before setContentView attaches it again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		// Returns the base progress layout; the case layout is attached in onViewCreated through
		// setContentView.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setContentView(rootView);
		// On later view recreations the views, listeners and loaded data already exist, so nothing
		// is re-initialised or fetched again.
		if (imgs == null) {
			initView();
			initValiared();
			initListener();
		}
	}
//-------------------------------------数据初始化--------------------------------------------------------

	@Override
	public void initView() {
		imgs = new ArrayList<String>();
		loadLayout = (RefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		mListViewFooterComplete = LayoutInflater.from(getActivity())
				.inflate(R.layout.listview_footer_complete, null, false);

		mlistView = (ListView) rootView
				.findViewById(R.id.casedetails_listview);

		LayoutInflater inflator = (LayoutInflater) getActivity()
				.getSystemService(
						getActivity().LAYOUT_INFLATER_SERVICE);
		// The null checks keep each header from being added to the list twice.
		if (header == null) {
			header = (LinearLayout) inflator.inflate(
					R.layout.case_details_head, null);
			mlistView.addHeaderView(header);
		}

		if (commentheader == null) {
			commentheader = (LinearLayout) inflator.inflate(
					R.layout.comment_header, null);
			mlistView.addHeaderView(commentheader);
		}
		tvUp = (TextView) commentheader.findViewById(R.id.tv_up);
		cbUp = (CheckBox) commentheader.findViewById(R.id.cb_up);
		llUp = (LinearLayout) commentheader.findViewById(R.id.LL_up);
		llUp.setVisibility(View.VISIBLE);

		caseimages = (LinearLayout) header.findViewById(R.id.caseimages);
		caseimages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		imgTV = (TextView) header.findViewById(R.id.imgTV);
		demoimg1 = (ImageView) header.findViewById(R.id.demo_img1);

		casetype2ll = (LinearLayout) header.findViewById(R.id.casetype2ll);
		misdiagnosisll = (LinearLayout) header.findViewById(R.id.misdiagnosisll);
		buildcheck = (TextView) header.findViewById(R.id.buildcheck);
		skincheck = (TextView) header.findViewById(R.id.skincheck);
		labcheck = (TextView) header.findViewById(R.id.labcheck);
		think = (TextView) header.findViewById(R.id.think);
		prompt = (TextView) header.findViewById(R.id.prompt);
		keyaidcheck = (TextView) header.findViewById(R.id.keyaidcheck);
		misdiagnosis = (TextView) header.findViewById(R.id.misdiagnosis);
		readcount = (TextView) header.findViewById(R.id.readcount);

		titleTV = (TextView) header.findViewById(R.id.demo_name);

		sex = (TextView) header.findViewById(R.id.patient_sex);
		age = (TextView) header.findViewById(R.id.patient_age);
		country = (TextView) header.findViewById(R.id.patient_country);
		marryed = (TextView) header.findViewById(R.id.patient_marry);
		job = (TextView) header.findViewById(R.id.patient_job);

		name = (TextView) header.findViewById(R.id.demo_doctorname);
		hospital = (TextView) header.findViewById(R.id.hospital);
		goodat = (TextView) header.findViewById(R.id.goodat);
		caseuptime = (TextView)header.findViewById(R.id.demo_time);

		current = (TextView) header.findViewById(R.id.current);
		history = (TextView) header.findViewById(R.id.history);
		zhusuTV = (TextView) header.findViewById(R.id.zhusu);
		definit = (TextView) header.findViewById(R.id.definite);
		definitBy = (TextView) header.findViewById(R.id.definiteby);
		cureplan = (TextView) header.findViewById(R.id.cureplan);
		params = ParamsManager.CASE_DETAILS_PARAMS();
		commentparams = ((CaseDemoDetailActivity) getActivity()).commentParams;
		readcount = (TextView) header.findViewById(R.id.readcount);
		// The like state is stored per case in the "pfk_shared_name" preferences, under a key made
		// by joining the activity's id and refname.
		cbUp.setChecked(SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name",
				((CaseDemoDetailActivity) getActivity()).id + ((CaseDemoDetailActivity) getActivity()).refname));

		if (cbUp.isChecked()) {
			cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);
		} else {
			cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
		}
		// A logged-out user always sees the empty icon, even when the stored flag leaves the box
		// checked.
		if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name",
				"is_loged_in")) {
			cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
		}

	}

	@Override
	public void initValiared() {
		// Text shown whenever setContentEmpty(true) is used after a failed or offline load.
		setEmptyText(getResources().getString(R.string.loading_failed));
		datalist = new ArrayList<FavoriteEs>();
		madapter = new CommentAdapter(getActivity(), datalist);
		// Adding a footer before setAdapter makes ListView wrap the adapter so footers can be
		// changed later; the footer is then removed right away.
		mlistView.addFooterView(mListViewFooterComplete);
		mlistView.setAdapter(madapter);
		mlistView.removeFooterView(mListViewFooterComplete);
		loadLayout.setOnLoadListener(this);
		loadLayout.setOnRefreshListener(this);
		// The case fetch and the like count run independently; the comments load only after the
		// case arrives.
		getdata();
		getUp();
	}

	public void getUp() {
		// The activity id must be numeric text, or parseInt throws NumberFormatException.
		CounterUtils.setTextNum(getActivity(), tvUp, Integer.parseInt(((CaseDemoDetailActivity) getActivity()).id), ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.CASEDEMO);
	}
	@Override
	public void initListener() {
		cbUp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Without login the hint is shown and the tap is undone without this listener, so
				// no count or stored flag changes.
				if (!SharedPreferencesUtil.getBoolean(getActivity(), "pfk_shared_name",
						"is_loged_in")) {
					CommonUtils.showLoginHint(getActivity());
					// The listener is detached while the box is reverted, so setChecked does not
					// re-enter this callback.
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(this);
				} else {
					// Reads the count as shown. For example, "7" becomes "8" on check and "6" on
					// uncheck; text that is not a number would throw.
					int up = Integer.parseInt(tvUp.getText().toString());
					if (isChecked) {
						CounterUtils.addUPCount(getActivity(), ((CaseDemoDetailActivity) getActivity()).id, ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.CASEDEMO, ((CaseDemoDetailActivity) getActivity()).refname);
						cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_loved, 0, 0, 0);
						tvUp.setText("" + (up + 1));
						SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((CaseDemoDetailActivity) getActivity()).id + ((CaseDemoDetailActivity) getActivity()).refname, true);
					} else {
						CounterUtils.removeUPCount(getActivity(), ((CaseDemoDetailActivity) getActivity()).id, ConstantValue.countertype.intype.UP, ConstantValue.countertype.type.CASEDEMO);
						cbUp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_love, 0, 0, 0);
						tvUp.setText("" + (up - 1));
						SharedPreferencesUtil.putBoolean(getActivity(), "pfk_shared_name", ((CaseDemoDetailActivity) getActivity()).id + ((CaseDemoDetailActivity) getActivity()).refname, false);

					}
				}
			}
		});
	}

	@Override
	public void ReLoadData() {
		// Shows the progress state again and restarts in normal mode before fetching the case once
		// more.
		setContentShown(false);
		setContentEmpty(false);
		mMode = ConstantValue.loadmode.MODE_NORMAL;
		getdata();
	}

	public void getdata() {
		// Offline, no request is sent and the empty state appears at once.
		if (!CommonUtils.isNetWorkConnected(getActivity())) {

			setContentShown(true);
			setContentEmpty(true);
		} else {
			params.put("id", ((CaseDemoDetailActivity)getActivity()).id);
			RequestClient
					.getInstance()
					.get(getActivity(),
							API.GET_CASE_DEMOES_BY_ID, params,
							new AsyncHttpResponseHandler() {

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									// The response can arrive after the fragment has left its
									// activity; returning stops the casts and view updates below.
									if (getActivity() == null) return;
									try {
										JSONObject jsonObject;
										jsonObject = new JSONObject(content);
										if (!"OK".equals(jsonObject.optString("code"))) {
											onFailure(null, content);
											return;
										}
										String jsoninfo = jsonObject.optString("body");
										// The case comes from the "body" field; a parse error goes
										// through onFailure like a network error.
										CaseDemo data = JsonUtil.jsonToObject(jsoninfo, CaseDemo.class);
										// demo must be set before initUI, because initUI,
										// getComment and share all read it.
										demo = data.getDemo();
										CounterUtils.setTextNum(getActivity(), readcount, demo.getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.CASEDEMO);
										initUI();
									} catch (JSONException e) {
										onFailure(e, null);
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable error, String content) {
									super.onFailure(error, content);
									// Both a failed request and a non-OK or unparsable reply end
									// in the empty state.
									setContentShown(true);
									setContentEmpty(true);
								}
							});
		}

	}

	private void getComment() {
		// Asks for the current page of comments that refer to the loaded case; both values are
		// sent as strings.
		commentparams.put("refid", "" + demo.getId());
		commentparams.put("gotopage", "" + mgotopage);
		RequestClient
				.getInstance()
				.get(getActivity(),
						API.GET_FAVORITE_BYCON, commentparams,
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									// Runs on every reply, before parsing, so the progress view is
									// hidden and listeners get "show sendlay" even if the reply is
									// an error.
									setContentShown(true);
									ImDataCenter.getInstance().noticeListener("show sendlay");
									JSONObject jsonObject = new JSONObject(
											content);
									// Only a "OK" code updates the list; other codes end the
									// loading state through onFailure.
									if ("OK".equals(jsonObject.optString("code"))) {
										List<FavoriteEs> listProjectItem = JSON.parseArray(jsonObject.optString("body"), FavoriteEs.class);
										// The number of pages reported by the server; it decides
										// whether load-more stays enabled.
										totalpage = (int) jsonObject.optLong("totalPage");
										if (listProjectItem != null && listProjectItem.size() > 0) {
											// Page 1 replaces the list, as after a new comment,
											// and later pages are appended.
											if (mgotopage == 1) {
												datalist.clear();
												datalist.addAll(listProjectItem);
											} else {
												datalist.addAll(listProjectItem);
											}
											mgotopage++;
											if (mgotopage > totalpage) {
												loadLayout.setMoreData(false);
											} else loadLayout.setMoreData(true);
											// MODE_REFRESH has no branch here; that mode only
											// refreshes the adapter.
											switch (mMode) {
												case ConstantValue.loadmode.MODE_NORMAL:
													try {
														setContentShown(true);
													} catch (Exception e) {
														e.printStackTrace();
													}
													break;
												case ConstantValue.loadmode.MODE_LOAD:
													loadLayout.setLoading(false);
													break;
											}
											madapter.notifyDataSetChanged();
										}else{
											// An empty page stops loading and disables more data
											// without advancing mgotopage.
											loadLayout.setMoreData(false);
											loadLayout.setLoading(false);

										}
									} else {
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
								setContentShown(true);
								// Clears the load-more indicator so a failed page does not leave
								// the footer spinning.
								loadLayout.setLoading(false);
							}
						});
	}

	private void initUI() {

		// Only type 2 cases show the diagnostic and misdiagnosis sections; for other types those
		// sections keep their layout visibility.
		if (demo.getType() == 2) {
			casetype2ll.setVisibility(View.VISIBLE);
			misdiagnosisll.setVisibility(View.VISIBLE);
			buildcheck.setText(demo.getBuildcheck());
			skincheck.setText(demo.getSkincheck());
			labcheck.setText(demo.getLabcheck());
			think.setText(demo.getThink());
			prompt.setText(demo.getPrompt());
			keyaidcheck.setText(demo.getKeyaidcheck());
			misdiagnosis.setText(demo.getMisdiagnosis());
		}
		caseuptime.setText(CommonUtils.Long2TimeStr(demo.getIndate()));
		// The thumbnail is the first non-null of three image names for the case type. For example,
		// if beforeimg1 is null and beforeimg2 is "b.jpg", it loads IMAGE_THUMB_310_230 + "b.jpg"
		// and imgurl becomes "b.jpg". Only null is checked here, while addimgstr also skips empty
		// strings.
		if (demo.getType() == 1) {
			if (demo.getBeforeimg1() != null) {
				imgurl = demo.getBeforeimg1();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getBeforeimg1())
						.crossFade().into(demoimg1);
			} else if (demo.getBeforeimg2() != null) {
				imgurl = demo.getBeforeimg2();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getBeforeimg2())
						.crossFade().into(demoimg1);
			} else if (demo.getBeforeimg3() != null) {
				imgurl = demo.getBeforeimg3();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getBeforeimg3())
						.crossFade().into(demoimg1);
			}
		} else if (demo.getType() == 2) {
			if (demo.getClinicimg1() != null) {
				imgurl = demo.getClinicimg1();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getClinicimg1())
						.crossFade().into(demoimg1);
			} else if (demo.getClinicimg2() != null) {
				imgurl = demo.getClinicimg2();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getClinicimg2())
						.crossFade().into(demoimg1);
			} else if (demo.getClinicimg3() != null) {
				imgurl = demo.getClinicimg3();
				Glide.with(getActivity())
						.load(AppConfigContext.IMAGE_THUMB_310_230 + demo.getClinicimg3())
						.crossFade().into(demoimg1);
			}
		}
		titleTV.setText(demo.getTitle());

		sex.setText(demo.getPatientsex());
		// A null age leaves the text the layout already holds.
		if (demo.getPatientage() != null) {
			age.setText("" + demo.getPatientage());
		}
		country.setText(demo.getPatientfam());
		marryed.setText(demo.getPatientmar());
		job.setText(demo.getPatientwork());
		name.setText(demo.getDoctorname());
		// A doctor name with a space is shown in plain black; any other name gets an underline.
		if (demo.getDoctorname().contains(" ")) {
			name.setTextColor(getActivity().getResources().getColor(R.color.text_black));
		} else {
			name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		}
		hospital.setText(demo.getDoctorhospitalname());
		goodat.setText(demo.getDoctorarea());

		current.setText(demo.getPatientnowhis());
		history.setText(demo.getPatientbefhis());
		zhusuTV.setText(demo.getPatientreport());
		definit.setText(demo.getDiagnosed());
		cureplan.setText(demo.getCureplan());
		definitBy.setText(demo.getDiagnosedandbasis());


		// Images are gathered before comments are requested, so the gallery list is ready before
		// any comment reply arrives.
		setImages();
		getComment();
	}

	private void setImages() {

		// Type 1 collects up to six before and after images, type 2 up to six clinic images, and
		// any other type collects none.
		if (demo.getType() == 1) {

			addimgstr(demo.getBeforeimg1());
			addimgstr(demo.getBeforeimg2());
			addimgstr(demo.getBeforeimg3());
			addimgstr(demo.getAfterimg1());
			addimgstr(demo.getAfterimg2());
			addimgstr(demo.getAfterimg3());
		} else if (demo.getType() == 2) {
			addimgstr(demo.getClinicimg1());
			addimgstr(demo.getClinicimg2());
			addimgstr(demo.getClinicimg3());
			addimgstr(demo.getClinicimg4());
			addimgstr(demo.getClinicimg5());
			addimgstr(demo.getClinicimg6());
		}
		// With no images, a placeholder text is shown and the thumbnail gets no tap handler.
		// Otherwise a tap opens ImageGroups with the names under "infoList".
		if (imgs.size() <= 0) {
			imgTV.setText("暂无图片");
		} else {
			demoimg1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (imgs.size() > 0) {
						startActivity(new Intent(getActivity(),
								ImageGroups.class).putStringArrayListExtra("infoList",
								imgs));
					}
				}
			});
		}
	}

	public void addimgstr(String str) {
		// Skips null and empty names, so only real file names reach the gallery.
		if (str != null && !str.equals("")) {
			imgs.add(str);
		}
	}



	@Override
	public void handleMessage(String type) {
		// A new comment resets paging to page 1 in refresh mode, so the reloaded first page
		// replaces the old list. Messages other than these two are ignored.
		if (type.equals("refresh comment")) {
			CommonUtils.TopSnackShow(getActivity(), getString(R.string.comment_success), ConstantValue.snackcode.SUCCESS);
			loadLayout.setRefreshing(false);
			mgotopage = 1;
			mMode = ConstantValue.loadmode.MODE_REFRESH;
			getComment();
		} else if (type.equals("comment failed")) {
			CommonUtils.TopSnackShow(getActivity(), getString(R.string.comment_fail), ConstantValue.snackcode.ERROR);
		}
	}

	@Override
	public void onLoad() {
		// Requests the page already stored in mgotopage, because a successful page advances it.
		mMode = ConstantValue.loadmode.MODE_LOAD;
		getComment();
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh only stops its indicator and reloads no data; comments reload through
		// the "refresh comment" message.
		loadLayout.setRefreshing(false);
	}

	/**
	 * Must run only after the case has loaded, since it reads demo. The share image is IMAGE_BASE
	 * plus imgurl, which is just the base when no thumbnail was chosen.
	 */
	public void share(){
		ShareSDK.initSDK(getActivity());
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(demo.getTitle());
		// The title link is built from the case id. For example, id 42 gives WEB_BASE +
		// "Article/index/id/42/tbname/medicalcase.html".
		oks.setTitleUrl( AppConfigContext.WEB_BASE + "Article/index/id/"+demo.getId()+"/tbname/medicalcase.html");
		// The share text is at most 100 characters. A 150-character diagnosis is cut to its first
		// 100, and one of exactly 100 is kept whole.
		if(demo.getDiagnosed().length() >= 100){
			oks.setText(demo.getDiagnosed().substring(0,100));
		}else{
			oks.setText(demo.getDiagnosed());
		}
		oks.setUrl(AppConfigContext.SHARE_SITE);
		oks.setImageUrl(AppConfigContext.IMAGE_BASE+imgurl);
		oks.setComment("");
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(AppConfigContext.SHARE_SITE);
		oks.show(getActivity());
	}
}

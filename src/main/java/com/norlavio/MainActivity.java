package com.norlavio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import applib.controller.HXSDKHelper;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.base.PfkHXSDKHelper;
import com.norlavio.bean.ExpertType;
import com.norlavio.bean.Medicine;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.ClinicSetActivity;
import com.norlavio.ui.clinic.PatientManageActivity;
import com.norlavio.ui.contact.ContactBookActivity;
import com.norlavio.ui.contact.QandAActivity;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.ui.me.FeedBackActivity;
import com.norlavio.ui.me.MyDemissionActivity;
import com.norlavio.ui.me.PerCenterActivity;
import com.norlavio.ui.me.SetAndHelpActivity;
import com.norlavio.ui.tips.AcademicActivity;
import com.norlavio.ui.tips.AfccActivity;
import com.norlavio.ui.tips.CaseDemoActivity;
import com.norlavio.ui.tips.CureGuidActivity;
import com.norlavio.ui.tips.MedicineActivity;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.utils.SmileUtils;
import com.norlavio.widget.tab.MainTab;
import com.norlavio.net.API;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements EMEventListener {
	private Toolbar mtoolbar;
	private TextView titlte;
	private FragmentTabHost mTabHost;
	private boolean ismenushow = true;
	private ImageView clinicset, patient_manage;
	private View orderUnread, contactUnread;
	private PushAgent mPushAgent;
	public boolean isConflict = false;
	private MyConnectionListener connectionListener = null;
	private AlertDialog.Builder conflictBuilder;
	private boolean isConflictDialogShow;
	private int mgotopage = 1;
	private int totalpage = 0;

	List<Medicine> listMedicine;
	private boolean orderRefreshPending = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (getIntent().getBooleanExtra("conflict", false)
				&& !isConflictDialogShow)
			showConflictDialog();

		initView();
		initTab();

		new Thread(new Runnable() {
			@Override
			public void run() {
				getmedicine();
			}
		}).start();
		initListner();
		saveMainproMap();
		saveCommentypeMap();
		saveCasedemotypeMap();
		saveGoodAttypeMap();
		ShareSDK.initSDK(this);
		UpdateConfig.setDebug(false);// 调试可用超级开关
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.update(this);

		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_loged_in")) {
			connectionListener = new MyConnectionListener();
			EMChatManager.getInstance().addConnectionListener(
					connectionListener);

			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.enable();

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mPushAgent.addAlias("u_"
								+ PfkApplication.getInstance().getCurrentUID(),
								"users");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}

	private void saveGoodAttypeMap() {
		RequestClient
				.getInstance()
				.getWithNologinWithNoparams(this,
						API.GET_GOODAT,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(content);
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String code = jsonObject.getString("code");
									if ("OK"
											.equals(code)) {
										List<ExpertType> listProjectItem = JSON
												.parseArray(jsonObject
														.optString("body"),
														ExpertType.class);
										if (listProjectItem != null
												&& listProjectItem.size() > 0) {
											PfkApplication
													.getInstance()
													.setGoodatypelist(
															listProjectItem);
											Map<String, String> tempmap = new HashMap<String, String>();
											for (int i = 0; i < listProjectItem
													.size(); i++) {
												tempmap.put("" + listProjectItem.get(i).getId(), listProjectItem.get(i).getName());
											}
											PfkApplication.getInstance().setGoodattypemap(tempmap);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
							}
						});
	}

	private void getmedicine() {
		RequestParams rp = new RequestParams();
		rp.put("gotopage", "" + mgotopage);
		rp.put("pagesize", "20");
		RequestClient.getInstance().get(this,
				API.GET_MEDICINE, rp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							if ("OK".equals(code)) {
								List<Medicine> listProjectItem = JSON
										.parseArray(
												jsonObject
														.getString("body"),
												Medicine.class);
								totalpage = (int) jsonObject
										.optLong("totalPage");

								if (getIntent().getBooleanExtra("LoginSkip",
										false) && orderRefreshPending) {
									MainActivity.this
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													orderRefreshPending = false;
													Log.i("123",
															"1111111---->MainAcitvity");
													ImDataCenter
															.getInstance()
															.noticeListener(
																	"refreshordertext");
												}
											});
								}

								if (listProjectItem != null
										&& listProjectItem.size() > 0) {
									for (int i = 0; i < listProjectItem.size(); i++) {
										listMedicine.add(listProjectItem.get(i));
									}
									if (mgotopage < totalpage) {
										mgotopage++;
										getmedicine();

									} else {
										for (int i = 0; i < listMedicine.size(); i++) {
											if (listMedicine.get(i)
													.getDrug()
													.getComname() != null
													&& !listMedicine.get(i).getDrug()
													.getComname().equals("")) {
												PfkApplication
														.getInstance()
														.getMedicineIdandName()
														.put(""
																+ listMedicine
																		.get(i)
																		.getDrug()
																		.getId(),
																listMedicine
																		.get(i)
																		.getDrug()
																		.getName());
												PfkApplication
														.getInstance()
														.getMedicineIdandCommenName()
														.put(""
																+ listMedicine
																		.get(i)
																		.getDrug()
																		.getId(),
																listMedicine
																		.get(i)
																		.getDrug()
																		.getComname());
												PfkApplication
														.getInstance()
														.getMedicineIdandFactory()
														.put(""
																+ listMedicine
																		.get(i)
																		.getDrug()
																		.getId(),
																listMedicine
																		.get(i)
																		.getDrug()
																		.getFactory());

											}
										}

										SmileUtils su = new SmileUtils(
												MainActivity.this);
										su.initMedicine();

										MainActivity.this
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														ImDataCenter
																.getInstance()
																.noticeListener(
																		"refresunreadtext");
													}
												});
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						mgotopage = 1;
						listMedicine.clear();
					}
				});
	}

	private void saveMainproMap() {
		RequestClient
				.getInstance()
				.getWithNologinWithNoparams(
						this,
						API.GET_MAIN_PRO,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(content);
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									String code = jsonObject.getString("code");
									if ("OK"
											.equals(code)) {
										List<ExpertType> listProjectItem = JSON
												.parseArray(jsonObject
														.optString("body"),
														ExpertType.class);
										if (listProjectItem != null
												&& listProjectItem.size() > 0) {
											PfkApplication
													.getInstance()
													.setMainprolist(
															listProjectItem);
											Map<String, String> tempmap = new HashMap<String, String>();
											for (int i = 0; i < listProjectItem
													.size(); i++) {
												tempmap.put(
														""
																+ listProjectItem
																		.get(i)
																		.getId(),
														listProjectItem.get(i)
																.getName());
											}
											PfkApplication.getInstance()
													.setMainpromap(tempmap);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error, String content) {
								mtoolbar.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (!isFinishing())
											saveMainproMap();
									}
								}, 5000);
								super.onFailure(error, content);
							}
						});
	}

	private void saveCommentypeMap() {
		RequestClient.getInstance().getWithNologinWithNoparams(
				this,
				API.GET_COMMEN_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							if ("OK".equals(code)) {
								List<ExpertType> listProjectItem = JSON
										.parseArray(
												jsonObject.optString("body"),
												ExpertType.class);
								if (listProjectItem != null
										&& listProjectItem.size() > 0) {
									PfkApplication.getInstance()
											.setCommentypelist(listProjectItem);
									Map<String, String> tempmap = new HashMap<String, String>();
									for (int i = 0; i < listProjectItem.size(); i++) {
										tempmap.put(""
												+ listProjectItem.get(i)
														.getId(), listProjectItem
												.get(i).getName());
									}
									PfkApplication.getInstance().setCommentypemap(tempmap);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						mtoolbar.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing())
									saveCommentypeMap();
							}
						}, 5000);
						super.onFailure(error, content);
					}
				});
	}

	private void saveCasedemotypeMap() {
		RequestClient.getInstance().getWithNologinWithNoparams(
				this,
				API.GET_CASEDEMO_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							if ("OK".equals(code)) {
								List<ExpertType> listProjectItem = JSON
										.parseArray(
												jsonObject.optString("body"),
												ExpertType.class);
								if (listProjectItem != null
										&& listProjectItem.size() > 0) {
									PfkApplication.getInstance().setCasetypelist(listProjectItem);
									Map<String, String> tempmap = new HashMap<String, String>();
									for (int i = 0; i < listProjectItem.size(); i++) {
										tempmap.put(""
												+ listProjectItem.get(i)
														.getId(), listProjectItem
												.get(i).getName());
									}
									PfkApplication.getInstance().setCasetypemap(tempmap);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						mtoolbar.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isFinishing())
									saveCasedemotypeMap();
							}
						}, 5000);
						super.onFailure(error, content);
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isConflict", isConflict);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SharedPreferencesUtil.getBoolean(this,
				"pfk_shared_name",
				"is_loged_in")) {
			if (!isConflict) {
				updateUnreadAddressLable();
				EMChatManager.getInstance().activityResumed();
			}
			PfkHXSDKHelper sdkHelper = (PfkHXSDKHelper) PfkHXSDKHelper
					.getInstance();
			sdkHelper.pushActivity(this);
			EMChatManager.getInstance().registerEventListener(
					this,
					new EMNotifierEvent.Event[] {
							EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventOfflineMessage,
							EMNotifierEvent.Event.EventConversationListChanged });
		}
	}

	@Override
	protected void onStop() {
		EMChatManager.getInstance().unregisterEventListener(this);
		PfkHXSDKHelper sdkHelper = (PfkHXSDKHelper) PfkHXSDKHelper
				.getInstance();
		sdkHelper.popActivity(this);

		super.onStop();
	}

	@Override
	public void initView() {
		mtoolbar = (Toolbar) $(R.id.toolbar);
		setSupportActionBar(mtoolbar);
		titlte = (TextView) $(R.id.ToolbarTitle);
		clinicset = (ImageView) $(R.id.clinic_set);
		patient_manage = (ImageView) $(R.id.img_patient_manage);
		listMedicine = new ArrayList<Medicine>();
	}

	@Override
	public void initValiared() {
	}

	private void ClearMenu() {
		if (ismenushow) {
			clinicset.setVisibility(View.GONE);
			patient_manage.setVisibility(View.GONE);
			ismenushow = false;
		}
	}

	private void ShowMenu() {
		if (!ismenushow) {
			clinicset.setVisibility(View.VISIBLE);
			patient_manage.setVisibility(View.VISIBLE);
			ismenushow = true;
		}
	}

	@Override
	public void initListner() {
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				switch (tabId) {
				case "诊所":
					ShowMenu();
					titlte.setText(MainActivity.this.getString(R.string.home_clinic));
					break;
				case "锦囊":
					ClearMenu();
					mtoolbar.getMenu().clear();
					titlte.setText(MainActivity.this.getString(R.string.home_tips));
					break;
				case "社交":
					ClearMenu();
					mtoolbar.getMenu().clear();
					titlte.setText(MainActivity.this.getString(R.string.home_social_contact));
					break;
				case "我的":
					ClearMenu();
					mtoolbar.getMenu().clear();
					titlte.setText(MainActivity.this.getString(R.string.home_me));
					break;
				}
			}
		});

	}

	/**
	 * 初始化底部导航
	 */
	private void initTab() {
		mTabHost = (FragmentTabHost) $(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(android.R.color.transparent);

		MainTab[] main_tabs = MainTab.values();
		int count = main_tabs.length;

		for (int i = 0; i < count; i++) {
			MainTab mainTab = main_tabs[i];

			TabHost.TabSpec tab = mTabHost.newTabSpec(this
					.getString(mainTab.getResName()));
			View indicator = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.tab_item_view, null);
			TextView title = (TextView) indicator
					.findViewById(R.id.tab_title);
			if (i == 0)
				orderUnread = indicator.findViewById(R.id.unread);

			if (i == 2)
				contactUnread = indicator.findViewById(R.id.unread);
			
			Drawable drawable = getResources().getDrawable(mainTab.getResIcon());
			title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			title.setText(getString(mainTab.getResName()));
			
			tab.setIndicator(indicator);
			mTabHost.addTab(tab, mainTab.getClz(), null);
			if (SharedPreferencesUtil.getBoolean(this,
					"pfk_shared_name",
					"is_loged_in") == false)
				indicator.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CommonUtils.showLoginHint(MainActivity.this);
					}
				});
		}

		if (SharedPreferencesUtil.getBoolean(this,
				"pfk_shared_name",
				"is_loged_in") == false) {
			mTabHost.setCurrentTab(1);
			ClearMenu();
			mtoolbar.getMenu().clear();
			titlte.setText(MainActivity.this.getString(R.string.home_tips));
		}

		if (getIntent().getBooleanExtra("tag", false)) {
			mTabHost.setCurrentTab(2);
			ClearMenu();
			mtoolbar.getMenu().clear();
			titlte.setText(MainActivity.this
					.getString(R.string.home_social_contact));
		}

	}

	public void to_clinic_set(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, ClinicSetActivity.class));
	}

	// To_patientmanage_
	public void to_patientmanage_patient(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, PatientManageActivity.class).putExtra("tag", R.string.patient_str));
	}

	public void to_patientmanage_phone(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, PatientManageActivity.class).putExtra("tag", R.string.clinic_phone));
	}

	public void to_patientmanage_free(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, PatientManageActivity.class).putExtra("tag", R.string.clinic_free));
	}

	public void to_patientmanage_messageboard(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, PatientManageActivity.class).putExtra("tag", R.string.clinic_messageboard));
	}

	public void to_patientmanage_plus(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, PatientManageActivity.class).putExtra("tag", R.string.clinic_plus));
	}

	// To_tips_center_case
	public void to_tips_center_case(View view) {
		startActivity(new Intent(this, CaseDemoActivity.class));
	}

	public void to_tips_center_medicine(View view) {
		startActivity(new Intent(this, MedicineActivity.class));
	}

	public void to_tips_center_academic(View view) {
		startActivity(new Intent(this, AcademicActivity.class));
	}

	public void to_tips_center_afcc(View view) {
		startActivity(new Intent(this, AfccActivity.class));
	}

	public void to_tips_center_cureguide(View view) {
		startActivity(new Intent(this, CureGuidActivity.class));
	}

	public void toContactbook(View view) {
		if (SharedPreferencesUtil.getBoolean(MainActivity.this,
				"pfk_shared_name",
				"is_named") == false)
			CommonUtils.showIdentificateHint(this, PfkApplication
					.getInstance().getMyInfo().getNamedflag());

		else
			startActivity(new Intent(this, ContactBookActivity.class));
	}

	public void toQandA(View view) {
		startActivity(new Intent(this, QandAActivity.class));
	}

	// to_me_
	public void toPerCenter(View view) {
		startActivity(new Intent(this, PerCenterActivity.class));
	}

	public void toSetAndHelp(View view) {
		startActivity(new Intent(this, SetAndHelpActivity.class));
	}

	public void toMyDemessionCode(View view) {
		startActivity(new Intent(this, MyDemissionActivity.class));
	}

	public void toMyEarnings(View view) {
		startActivity(new Intent(this, WithWebViewActivity.class).putExtra(
				"tag", ConstantValue.fragmenttags.MYEARNING));
	}

	public void toFeedBack(View view) {
		startActivity(new Intent(this, FeedBackActivity.class));
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 普通消息
		{
			EMMessage message = (EMMessage) event.getData();
			try {
				if (message.getStringAttribute("key") != null
						&& message.getStringAttribute("key").equals("start")) {
					MainActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ImDataCenter
									.getInstance()
									.noticeListener(
											"refreshordertext");
						}
					});
				}

			} catch (EaseMobException e1) {
				e1.printStackTrace();
			}
			if (message.getFrom().contains("user_")
					&& mTabHost.getCurrentTab() == 0)
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ImDataCenter
								.getInstance()
								.noticeListener(
										"refresunreadtext");
					}
				});

			// 刷新bottom bar消息未读数
			refreshUI();
			// 提示新消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			break;
		}
		case EventOfflineMessage: {
			refreshUI();
			break;
		}

		case EventConversationListChanged: {
			refreshUI();
			break;
		}

		default:
			break;
		}
	}

	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新bottom bar消息未读数
				updateUnreadAddressLable();
				if (mTabHost.getCurrentTab() == 2)
					ImDataCenter.getInstance().noticeListener(
							"refreshcontactUnread");
			}
		});

	}

	/**
	 * 获取未读消息数
	 */
	public void updateUnreadAddressLable() {

		Iterator<EMConversation> it = EMChatManager.getInstance()
				.getAllConversations().values().iterator();
		while (it.hasNext()) {
			EMConversation conversation = it.next();
			if (!conversation.getUserName().contains("user_"))
				continue;

			if (conversation.getUnreadMsgCount() > 0) {
				orderUnread.setVisibility(View.VISIBLE);
				break;
			} else {
				orderUnread.setVisibility(View.GONE);
			}
		}

		Iterator<EMConversation> it1 = EMChatManager.getInstance()
				.getAllConversations().values().iterator();
		while (it1.hasNext()) {
			EMConversation conversation = it1.next();
			if (conversation.getUserName().contains("user_"))
				continue;

			if (conversation.getUnreadMsgCount() > 0) {
				contactUnread.setVisibility(View.VISIBLE);
				break;
			} else {
				contactUnread.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * MyConnectionListener 连接监听listener
	 * 
	 */
	public class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
		}

		@Override
		public void onDisconnected(final int error) {
			final String st1 = MainActivity.this
					.getResources()
					.getString(
							R.string.can_not_connect_chat_server_connection);
			final String st2 = MainActivity.this.getResources().getString(
					R.string.the_current_network);
			MainActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {
						// 帐号被移除时不作处理
					} else if (error == -1014) {
						// 帐号在别处登录
						MainActivity.this.showConflictDialog();
					}

				}
			});
		}
	}

	/**
	 * 显示帐号在别处登录dialog
	 */
	private void showConflictDialog() {
		isConflictDialogShow = true;
		PfkHXSDKHelper.getInstance().logout(false, null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!MainActivity.this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(
							MainActivity.this);
				conflictBuilder.setTitle(st);
				conflictBuilder.setMessage(R.string.connect_conflict);
				conflictBuilder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								conflictBuilder = null;

								ActivityManagerUtil.popAllActivity();
								SharedPreferencesUtil.putString(
										MainActivity.this,
										"pfk_shared_name",
										"user_password",
										"");
								SharedPreferencesUtil.putBoolean(
										MainActivity.this,
										"pfk_shared_name",
										"is_loged_in",
										false);
								startActivity(new Intent(
										MainActivity.this,
										LoginActivity.class));
							}
						});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				isConflict = true;
			} catch (Exception e) {
			}

		}

	}

}

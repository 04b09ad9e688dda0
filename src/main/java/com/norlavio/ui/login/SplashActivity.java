/*
 * Opening screen that waits sleepTime, then sends the user to a guide screen, the login screen or
 * the main screen. onCreate reads saved credentials and posts initValiared. In initValiared, a
 * first-run flag, the network state and the stored credentials decide the route, and stored
 * credentials trigger httplogin. A successful login with a complete doctor profile fills the
 * application-wide user state and hands off to Emchatlogin. Emchatlogin loads chat data on a
 * worker thread, writes login flags through setUserStatues and opens the main screen.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.MainActivity;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.base.PfkHXSDKHelper;
import com.norlavio.bean.RoleDoctor;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开屏页
 * 
 */
public class SplashActivity extends BaseActivity {

	/**
	 * Delay in milliseconds, used both before the routing decision and as the minimum time
	 * Emchatlogin spends, so an automatic login takes at least 4000 ms plus the request.
	 */
	private static final int sleepTime = 2000;
	private String mUserName, mPassword;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.openActivityDurationTrack(false);
		setContentView(R.layout.activity_splash);
		initView();
		// The Handler is created on the main thread, so initValiared and initListner run on the UI
		// thread once sleepTime has passed.
		new Handler().postDelayed(new Runnable() {	
			@Override
			public void run() {
				initValiared();
				initListner();
			}
		}, sleepTime);
	}

	@Override
	public void initView() {
		// Reads the stored name and password from the "pfk_shared_name" preferences.
		// AlterPswActivity blanks the stored password after a change, which sends the next launch
		// to LoginActivity.
		mUserName = SharedPreferencesUtil.getString(SplashActivity.this, "pfk_shared_name", "user_name");
		mPassword = SharedPreferencesUtil.getString(SplashActivity.this, "pfk_shared_name", "user_password");
	}

	@Override
	public void initValiared() {
		// A false "NoIsOneLogin" flag goes straight to NavigationActivity, without checking the
		// network or the credentials.
		if (!SharedPreferencesUtil.getBoolean(SplashActivity.this, "pfk_shared_name", "NoIsOneLogin")) {
			startActivity(new Intent(SplashActivity.this, NavigationActivity.class));
			ActivityManagerUtil.popActivity(SplashActivity.this);
		} else {
			if (!CommonUtils.isNetWorkConnected(SplashActivity.this)) {
				CommonUtils.TopSnackShow(SplashActivity.this, getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				ActivityManagerUtil.popActivity(SplashActivity.this);
			} else {
				// Example: a stored name with an empty password fails this check and opens
				// LoginActivity without any request.
				if (mUserName != null && !"".equals(mUserName) && mPassword != null && !"".equals(mPassword)) {
					httplogin();
				} else {
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					ActivityManagerUtil.popActivity(SplashActivity.this);
				}
			}
		}
	}

	@Override
	public void initListner() {
		
	}
	
	private void httplogin() {
		if (!CommonUtils.isNetWorkConnected(SplashActivity.this)) {
			CommonUtils.TopSnackShow(SplashActivity.this, getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
		} else {
			RequestParams params = new RequestParams();
			params.put("body.username", mUserName);
			params.put("body.password", mPassword);
			params.put("from", "EXPERT");
			RequestClient.getInstance().post(SplashActivity.this, API.HTTP_LOGIN, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Only a "code" of "OK" counts as success. Any other code shows the
						// server's "message" and falls back to LoginActivity.
						if ("OK".equals(jsonObject.getString("code"))) {
							RoleDoctor user = JsonUtil.jsonToObject(jsonObject.optString("body"), RoleDoctor.class);
							// Stores the doctor id as a string under "current_uid" before the
							// profile check, so it is saved even when the profile proves
							// incomplete.
							SharedPreferencesUtil.putString(SplashActivity.this, "pfk_shared_name", "current_uid", user.getDoctor().getId()+"");
							// The profile is incomplete if any of these holds: the name is null or
							// fails checkNameChese, both disease fields are empty, the type ids
							// string is empty, or there is neither hospital info nor a second
							// hospital value. Such users have every activity cleared and land on
							// LoginActivity.
							if (user.getDoctor().getName() == null || !CommonUtils.checkNameChese(user.getDoctor().getName()) || (TextUtils.isEmpty(user.getDoctor().getDiseasecureids()) && TextUtils.isEmpty(user.getDoctor().getExdiseasecure())) || TextUtils.isEmpty(user.getDoctor().getTypeidsStr()) || (user.getHospitalInfo()==null && TextUtils.isEmpty(user.getDoctor().getHospital2()))) {
								//存在信息不完整或为空现象
								ActivityManagerUtil.popAllActivity();
								Intent intent=new Intent(SplashActivity.this,LoginActivity.class);
								startActivity(intent);
							} else {
								PfkApplication.getInstance().setUser(user);
								// The good-at list is set only for a non-empty disease ids string.
								// The type list needs no such guard, because the check above
								// already required a non-empty type string.
								if (user.getDoctor().getDiseasecureids() != null && !user.getDoctor().getDiseasecureids().equals("")) 
									PfkApplication.getInstance().setMygoodat(CommonUtils.getListByStr(user.getDoctor().getDiseasecureids()));
								PfkApplication.getInstance().setMydeseasetype(CommonUtils.getListByStr(user.getDoctor().getTypeidsStr()));
						        
								CommonUtils.savePhoneSet(user.getDoctor().getSetting_subscribetime());
								CommonUtils.savePlusSet(user.getDoctor().getSetting_plus());
								CommonUtils.savePriceDefault(user.getDoctor());
								Emchatlogin();
								
							}
						} else {
							CommonUtils.TopSnackShow(SplashActivity.this, jsonObject.getString("message"), ConstantValue.snackcode.ERROR);
							startActivity(new Intent(SplashActivity.this, LoginActivity.class));
							ActivityManagerUtil.popActivity(SplashActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					CommonUtils.TopSnackShow(SplashActivity.this, "服务器连接超时，请稍后重试", ConstantValue.snackcode.ERROR);
					startActivity(new Intent(SplashActivity.this, LoginActivity.class));
					ActivityManagerUtil.popActivity(SplashActivity.this);
				}
			});
		}
	}
	
	private void setUserStatues() {
		// Sets "is_named" to true only when the named flag equals 2. For example, flag 1, which
		// IdentificateActivity sets after an application, stores false.
		SharedPreferencesUtil.putBoolean(SplashActivity.this, "pfk_shared_name", "is_loged_in", true);
		Integer flag=PfkApplication.getInstance().getMyInfo().getNamedflag();
		if (2!=flag) {
			SharedPreferencesUtil.putBoolean(SplashActivity.this, "pfk_shared_name", "is_named", false);
		}else {
			SharedPreferencesUtil.putBoolean(SplashActivity.this, "pfk_shared_name", "is_named", true);
		}
	}
	private void Emchatlogin(){
		new Thread(new Runnable() {
			public void run() {
				// 加载所有本地群和会话
					if(PfkHXSDKHelper.getInstance().isLogined()){
						long start = System.currentTimeMillis();
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();     
						long costTime = System.currentTimeMillis() - start;
						//等待sleeptime时长
						if (sleepTime - costTime > 0) {
							try {
								Thread.sleep(sleepTime - costTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						setUserStatues();
						//进入主页面
						startActivity(new Intent(SplashActivity.this, MainActivity.class));
						ActivityManagerUtil.popActivity(SplashActivity.this);
					}else{
						// Without a chat login, it waits the full sleepTime and then opens
						// LoginActivity.
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {
						}
						startActivity(new Intent(SplashActivity.this, LoginActivity.class));
						ActivityManagerUtil.popActivity(SplashActivity.this);
					}
				}
		}).start();
	}
}

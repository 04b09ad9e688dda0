/*
 * Logs a doctor in with phone and password, then signs in to the Easemob chat server before
 * opening MainActivity. Credentials saved in the pfk_shared_name preferences prefill the fields on
 * create and on each resume. httplogin posts the credentials; on OK it saves them and the user id,
 * stores the parsed RoleDoctor in PfkApplication, and then either sends the user to
 * CompleteInfoActivity when profile fields are missing or saves the doctor's settings and calls
 * EmchatLogin. Returning with RESULT_OK from that screen or from registration reloads the saved
 * fields and logs in again. The user can also enter without an account, which writes logged-out
 * flags and uid 0.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.DbOpenHelper;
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
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.GroupUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

	private EditText mEditTxtUsername;
	private EditText mEditTxtPwd;
	/**
	 * One request code for both registration and profile completion, so RESULT_OK from either one
	 * triggers the re-login in onActivityResult.
	 */
	int TO_REGISTER = 0;
	private String mUserName;
	private String mPassword;

	/**
	 * Set by needrepare to the last field that failed, or null when every check passes.
	 */
	View focusView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		initView();
		initValiared();
		initListner();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == TO_REGISTER) {
			// initValiared runs first so that any non-empty saved credentials are in the fields
			// before httplogin reads them; the re-login skips needrepare.
			initValiared(); httplogin();
		}
	}

	@Override
	public void initView() {

		mEditTxtUsername = (EditText) $(R.id.edt_txt_username);
		mEditTxtPwd = (EditText) $(R.id.edt_txt_password);
	}

	@Override
	public void initValiared() {

		// A missing or empty saved value leaves that field's text unchanged.
		mUserName = SharedPreferencesUtil.getString(LoginActivity.this,
				"pfk_shared_name", "user_name");
		mPassword = SharedPreferencesUtil.getString(LoginActivity.this,
				"pfk_shared_name", "user_password");

		if (null != mUserName && !"".equals(mUserName)) {
			mEditTxtUsername.setText(mUserName);
		}
		if (null != mPassword && !"".equals(mPassword)) {
			mEditTxtPwd.setText(mPassword);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume replaces whatever is typed in a field with its saved value
		// whenever that value is non-empty.
		if (null != mEditTxtUsername)
			initValiared();

	}

	@Override
	public void initListner() {

	}

	public void login(View v) {
		if (this.needrepare()) {
			focusView.requestFocus();
		} else {
			httplogin();
		}
	}

	private void httplogin() {
		// When offline, only a snack message is shown: no request is sent and no dialog opens.
		if (!CommonUtils.isNetWorkConnected(this)) {
			CommonUtils.TopSnackShow(this,
					getString(R.string.network_is_unavailable), ConstantValue.snackcode.ERROR);
		} else {

			// These trimmed values are what saveUserAndPwd stores after an OK reply.
			mUserName = mEditTxtUsername.getText().toString().trim();
			mPassword = mEditTxtPwd.getText().toString().trim();

			RequestParams params = new RequestParams();
			params.put("body.username", mUserName);
			params.put("body.password", mPassword);
			params.put("from", "EXPERT");

			RequestClient.getInstance().post(
					this,
					API.HTTP_LOGIN,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							// The dialog is closed on the failure, non-OK and incomplete-profile
							// paths, and by the chat login callbacks.
							DialogUtils.Show(LoginActivity.this, "登录中...");
						}

						@Override
						public void onSuccess(final String content) {
							super.onSuccess(content);

							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								if ("OK".equals(jsonObject.getString("code"))) {
									// Credentials are saved before the body is parsed, so they are
									// kept even when the profile turns out to be incomplete.
									saveUserAndPwd();
									RoleDoctor user = JsonUtil.jsonToObject(
											jsonObject.optString("body"),
											RoleDoctor.class);
									// Stores the doctor id as text, e.g. id 42 becomes "42".
									SharedPreferencesUtil
											.putString(
													LoginActivity.this,
													"pfk_shared_name",
													"current_uid", ""
															+ user.getDoctor()
																	.getId());
									PfkApplication.getInstance().setUser(user);

									// Because && binds tighter than ||, the profile counts as
									// incomplete when the name is null or fails checkNameChese, or
									// both disease-cure fields are empty, or the type ids are
									// empty, or there is no hospital info and hospital2 is empty.
									// Example: a doctor with a valid name, diseasecureids and
									// types set, and hospital2 set but no hospital info, passes.
									if ((user.getDoctor().getName() == null || !CommonUtils
											.checkNameChese(user.getDoctor()
													.getName()))
											|| (TextUtils.isEmpty(user.getDoctor()
													.getDiseasecureids()))
											&& TextUtils.isEmpty(user.getDoctor()
													.getExdiseasecure())
											|| TextUtils.isEmpty(user.getDoctor().getTypeidsStr())
											|| user.getHospitalInfo() == null
											&& TextUtils.isEmpty(user.getDoctor().getHospital2())) {

										// This path skips the chat login, so the dialog is closed
										// here before leaving.
										DialogUtils.cancle();
										Intent intent = new Intent(
												LoginActivity.this,
												CompleteInfoActivity.class);
										startActivityForResult(intent,
												TO_REGISTER);

									} else {

										CommonUtils.savePhoneSet(user
												.getDoctor()
												.getSetting_subscribetime());
										CommonUtils.savePlusSet(user
												.getDoctor().getSetting_plus());
										CommonUtils
												.savePriceDefault(user
														.getDoctor());
										// The good-at list is only replaced when diseasecureids is
										// non-empty, while the disease type list below is always
										// set.
										if (user.getDoctor()
												.getDiseasecureids() != null
												&& !user.getDoctor()
														.getDiseasecureids()
														.equals("")) {
											PfkApplication
													.getInstance()
													.setMygoodat(
															CommonUtils
																	.getListByStr(user
																			.getDoctor()
																			.getDiseasecureids()));
										}
										PfkApplication
												.getInstance()
												.setMydeseasetype(
														CommonUtils
																.getListByStr(user
																		.getDoctor()
																		.getTypeidsStr()));

										EmchatLogin();
									}
								} else {
									DialogUtils.cancle();
									CommonUtils.TopSnackShow(
											LoginActivity.this,
											jsonObject.getString("message"), ConstantValue.snackcode.ERROR);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							CommonUtils.TopSnackShow(LoginActivity.this,
									"服务器连接异常，请稍后重试", ConstantValue.snackcode.ERROR);
							DialogUtils.cancle();
						}

						@Override
						public void onFinish() {
							super.onFinish();

						}
					});

		}
	}

	// 环信登录
	private void EmchatLogin() {

		// The chat account name is the prefix doctor_ plus the current uid, e.g. uid 42 gives
		// doctor_42; the password is the login user's imtoken.
		final String emName = "doctor_" + PfkApplication.getInstance().getCurrentUID();
		final String emPsw = PfkApplication.getInstance().getLoginUser().getImtoken();
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(emName, emPsw, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The chat credentials are stored in PfkApplication before the local groups and
				// conversations are loaded.
				PfkApplication.getInstance().setUserName(emName);
				PfkApplication.getInstance().setPassword(emPsw);
				DbOpenHelper.closeDB();

				try {
					// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
					// ** manually load all local groups and
					// conversations in case we are auto login
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					// 从服务器获取群组列表
					GroupUtils
							.asyncFetchGroupsFromServer(LoginActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					// 加载群组或会话失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							DialogUtils.cancle();
							PfkHXSDKHelper.getInstance().logout(true, null);
							Toast.makeText(
									getApplicationContext(),
									R.string.login_failure_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
					// Returning skips setUserStatues and the move to MainActivity, so the
					// logged-in flag is not written.
					return;
				}
				DialogUtils.cancle();
				setUserStatues();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class).putExtra("LoginSkip", true);
				// The LoginSkip extra on this intent is set to true.
				Log.i("123", "1111111---->LoginActivity");
				startActivity(intent);
				ActivityManagerUtil.popActivity(LoginActivity.this);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The SDK's error message is appended to the failure text in the toast.
				runOnUiThread(new Runnable() {
					public void run() {
						DialogUtils.cancle();
						Toast.makeText(getApplicationContext(),
								getString(R.string.Login_failed) + message
								, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});

	}

	/**
	 * Marks the user as logged in; is_named is true only when the named flag equals 2, and any
	 * other value stores false.
	 */
	private void setUserStatues() {
		SharedPreferencesUtil.putBoolean(LoginActivity.this,
				"pfk_shared_name", "is_loged_in", true);
		if (2 != PfkApplication.getInstance().getMyInfo().getNamedflag()) {
			SharedPreferencesUtil.putBoolean(LoginActivity.this,
					"pfk_shared_name", "is_named", false);
		} else {
			SharedPreferencesUtil.putBoolean(LoginActivity.this,
					"pfk_shared_name", "is_named", true);
		}
	}

	/**
	 * Clears old errors, then checks the password first and the phone second, so when both fail
	 * the focus goes to the phone field. Returns true when any check fails.
	 */
	private boolean needrepare() {
		// 重置错误
		mEditTxtUsername.setError(null);
		mEditTxtPwd.setError(null);

		// 存储用户输入
		String username = mEditTxtUsername.getText().toString();
		String password = mEditTxtPwd.getText().toString();

		boolean cancel = false;
		focusView = null;

		// 检测密码有效性
		if (TextUtils.isEmpty(password) || !isPasswordValid(password)) {
			// Inside this branch a non-empty password can only be too short, e.g. 7 characters.
			if (!TextUtils.isEmpty(password)) {
				mEditTxtPwd.setError("密码长度至少为8位");
				focusView = mEditTxtPwd;
				cancel = true;

			} else {
				mEditTxtPwd.setError("密码不能为空");
				focusView = mEditTxtPwd;
				cancel = true;
			}
		}

		// 检测手机号有效性

		if (TextUtils.isEmpty(username)) {
			mEditTxtUsername.setError("手机号不能为空");
			focusView = mEditTxtUsername;
			cancel = true;

		} else if (!CommonUtils.isCellphone(username)) {
			mEditTxtUsername.setError("手机号输入有误");
			focusView = mEditTxtUsername;
			cancel = true;
		}

		return cancel;
	}

	/**
	 * 验证密码合规性
	 */
	private boolean isPasswordValid(String password) {
		// More than 7 means at least 8 characters: 8 passes, 7 fails.
		return password.length() > 7 ? true : false;
	}

	private void saveUserAndPwd() {
		// Writes the values httplogin last read from the fields, which are the ones initValiared
		// and onResume load again later.
		SharedPreferencesUtil.putString(LoginActivity.this,
				"pfk_shared_name", "user_name", mUserName);
		SharedPreferencesUtil.putString(LoginActivity.this,
				"pfk_shared_name", "user_password", mPassword);
	}

	/**
	 * Writes the logged-out state, with is_named false and current_uid "0", before opening
	 * MainActivity without a login.
	 */
	public void enterNologin(View v) {
		SharedPreferencesUtil.putBoolean(LoginActivity.this,
				"pfk_shared_name", "is_loged_in", false);
		SharedPreferencesUtil.putBoolean(LoginActivity.this,
				"pfk_shared_name", "is_named", false);
		SharedPreferencesUtil.putString(LoginActivity.this,
				"pfk_shared_name", "current_uid", "0");

		startActivity(new Intent(this, MainActivity.class));
		ActivityManagerUtil.popActivity(LoginActivity.this);
	}

	public void toRegister(View v) {
		// Uses TO_REGISTER so that a RESULT_OK from registration logs in with the saved
		// credentials.
		startActivityForResult(new Intent(this, RegisterActivity.class),
				TO_REGISTER);
	}

	public void toFindPsw(View v) {
		startActivity(new Intent(this, FindPswActivity.class));
	}
}

/*
 * Registers a new account from a phone number, password, SMS verification code and optional invite
 * code. The user first taps the code button, handled by getvarify, which starts a 60-second
 * countdown and asks the server for a code. A successful reply leaves an MD5 digest in verifystr
 * and a token in sequence. register then validates every field through needrepare, which includes
 * comparing the digest of the typed code with verifystr. It then posts the form with sequence and
 * fixed default settings, and on an OK reply stores the credentials, returns RESULT_OK and closes
 * the screen.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.Md5Util;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;

import org.json.JSONObject;

public class RegisterActivity extends MySimpleActivity {

	private EditText mEditTxtUsername;
	private EditText mEditTxtPwd;
	private EditText mEditTxtVarify;
	private EditText mEditTxtinvitecode;
	private TextView verifybtn;
	/**
	 * Counts down 60 s in 1 s steps and drives the label and enabled state of verifybtn; getvarify
	 * cancels it early when the code request fails.
	 */
	private TimeCount timeCount;
	private TextView registerBtn;
	private CheckBox mCB;
	/**
	 * Digest returned by the last successful code request; needrepare accepts a typed code only if
	 * its MD5 string equals this value.
	 */
	private String verifystr = "";
	/**
	 * Token from the message field of the last successful code request, sent back with the
	 * registration alongside the typed code.
	 */
	private String sequence = "";
	/**
	 * Set by the validators to the last field that failed so the caller can focus it; it is
	 * non-null only when they return true.
	 */
	View focusView = null;
	private TextView mtext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		super.initView();
		mEditTxtUsername = (EditText) $(R.id.register_phone);
		mEditTxtPwd = (EditText) $(R.id.register_psw);
		mEditTxtVarify = (EditText) $(R.id.register_varify);
		mEditTxtinvitecode = (EditText) $(R.id.register_invite);
		verifybtn = (TextView) $(R.id.verifybtn);
		timeCount = new TimeCount(60000, 1000);
		registerBtn = (TextView) $(R.id.registerBtn);
		mCB = (CheckBox) $(R.id.accessCB);
		mtext = (TextView) $(R.id.mtext);
		// Only characters 3 to 14 of the agreement sentence (end exclusive) become a link that
		// opens ClauseActivity, so the indices must move with any change to the text.
		final SpannableString str = new SpannableString(
				"我同意服务条款和知识产权条款中的所有内容");
		str.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RegisterActivity.this,
						ClauseActivity.class));
			}
		}, 3, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the TextView does not deliver taps to the ClickableSpan.
		mtext.setMovementMethod(LinkMovementMethod.getInstance());
		mtext.setText(str);

	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {
		// Keeps the register button enabled only while the agreement box is ticked.
		mCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean ischecked) {
				if (mCB.isChecked()) {
					registerBtn.setEnabled(true);
				} else {
					registerBtn.setEnabled(false);
				}

			}
		});

	}

	@Override
	public void setTitle() {
		title.setText("医生注册");
	}

	/**
	 * Click handler for the register button; it sends nothing unless needrepare passes every field
	 * and the agreement box is ticked, which is checked here as well as through the button's
	 * enabled state.
	 */
	public void register(View v) {
		if (needrepare()) {
			focusView.requestFocus();
		} else {
			if(!mCB.isChecked()){
				Toast.makeText(this, "请勾选同意用户协议", Toast.LENGTH_SHORT).show();
			}else{
				RequestParams params = new RequestParams();
				params.put("username", mEditTxtUsername.getText().toString().trim());
				params.put("password", mEditTxtPwd.getText().toString().trim());
				// The trimmed phone number is sent both as username and as phone.
				params.put("phone", mEditTxtUsername.getText().toString().trim());
				// The invite code is optional, so an empty or whitespace-only field leaves the
				// parameter out entirely.
				if(!mEditTxtinvitecode.getText().toString().trim().equals("")){
				params.put("invitecode", mEditTxtinvitecode.getText().toString().trim());
				}
				// From here the parameters are fixed defaults for the new account, not user input.
				params.put("switchphone", "0");
			
				params.put("switchptext", "0");
				params.put("pricephone", "0");
				params.put("pricetext", "0");
				params.put("setting_week6", "1");
				params.put("setting_week7", "1");
				params.put("setting_freeorder", "0");
				params.put("sequence", sequence);
				// Sent untrimmed, the same text whose digest needrepare compared with verifystr.
				params.put("code", mEditTxtVarify.getText().toString());
				// A JSON object with keys week1 to week7, each mapping the 48 half-hour slots from
				// 00:00 to 23:30 to false.
				params.put(
						"setting_subscribetime",
						"{\"week1\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week2\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week3\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week4\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week5\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week6\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false},\"week7\":{\"00:00\":false,\"00:30\":false,\"01:00\":false,\"01:30\":false,\"02:00\":false,\"02:30\":false,\"03:00\":false,\"03:30\":false,\"04:00\":false,\"04:30\":false,\"05:00\":false,\"05:30\":false,\"06:00\":false,\"06:30\":false,\"07:00\":false,\"07:30\":false,\"08:00\":false,\"08:30\":false,\"09:00\":false,\"09:30\":false,\"10:00\":false,\"10:30\":false,\"11:00\":false,\"11:30\":false,\"12:00\":false,\"12:30\":false,\"13:00\":false,\"13:30\":false,\"14:00\":false,\"14:30\":false,\"15:00\":false,\"15:30\":false,\"16:00\":false,\"16:30\":false,\"17:00\":false,\"17:30\":false,\"18:00\":false,\"18:30\":false,\"19:00\":false,\"19:30\":false,\"20:00\":false,\"20:30\":false,\"21:00\":false,\"21:30\":false,\"22:00\":false,\"22:30\":false,\"23:00\":false,\"23:30\":false}}");
				
				RequestClient.getInstance().post(this,
						API.DOC_REGISTER, params,
						new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								// This code comparison ignores case, unlike the one in getvarify.
								if ("OK".equalsIgnoreCase(jsonObject
										.getString("code"))) {
									// Saves the trimmed phone and password under the user_name and
									// user_password keys of the pfk_shared_name preferences.
									SharedPreferencesUtil.putString(
											RegisterActivity.this,
											"pfk_shared_name", "user_name",
											mEditTxtUsername.getText()
													.toString().trim());
									SharedPreferencesUtil.putString(
											RegisterActivity.this,
											"pfk_shared_name", "user_password",
											mEditTxtPwd.getText().toString()
													.trim());
									CommonUtils
											.showToast(RegisterActivity.this,
													"注册成功");
									// The result is set before the activity is popped so the
									// caller receives RESULT_OK.
									RegisterActivity.this.setResult(RESULT_OK);
									ActivityManagerUtil
											.popActivity(RegisterActivity.this);
								    } else {
									// Any other code shows the server's message; a reply that is
									// not valid JSON or lacks these keys is only logged by the
									// catch below.
									CommonUtils.showToast(
											RegisterActivity.this,
											jsonObject.getString("message"));
							    }
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					});

			}
			
		}
	}

	/**
	 * Click handler for the code button; the request is made only when needreparephone accepts the
	 * phone number.
	 */
	public void getvarify(View v) {
		if (needreparephone()) {
			focusView.requestFocus();
		} else {
			// The countdown starts before the request, so the button is disabled while the reply
			// is pending.
			timeCount.start();
			RequestParams params = new RequestParams();
			params.put("phone", mEditTxtUsername.getText().toString().trim());
			params.put("type", "1");
			params.put("action", "1");
			RequestClient.getInstance().get(this,
					API.GET_VERIFY, params,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);

								// Only an exact OK stores the digest and token; an error reply
								// leaves the earlier values in place.
								if ("OK".equals(jsonObject.getString("code"))) {
									verifystr = jsonObject.getString("body");
									sequence = jsonObject.getString("message");
								} else {
									CommonUtils.showToast(RegisterActivity.this, jsonObject.getString("message"));
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							CommonUtils.showToast(RegisterActivity.this, "验证码获取失败请重试");
							// cancel stops further ticks but does not call onFinish, so it is
							// called directly to restore the label and re-enable the button at
							// once.
							timeCount.cancel();
							timeCount.onFinish();
						}

					});

		}
	}

	/**
	 * Validates password, phone and code, setting an error on each bad field, and returns true
	 * when any failed. The checks run in that order and each failure overwrites focusView, so the
	 * last failing field wins: with an empty password and an empty phone, both show errors but
	 * focus goes to the phone field.
	 */
	private boolean needrepare() {
		// Errors from a previous attempt are cleared first so only current problems are shown.
		mEditTxtUsername.setError(null);
		mEditTxtPwd.setError(null);
		mEditTxtVarify.setError(null);
		String username = mEditTxtUsername.getText().toString();
		String password = mEditTxtPwd.getText().toString();
		String varify = mEditTxtVarify.getText().toString();

		boolean cancel = false;
		focusView = null;

		// 检测密码是否有效
		if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
			mEditTxtPwd.setError("密码长度至少为8位");
			focusView = mEditTxtPwd;
			cancel = true;
		} else if (TextUtils.isEmpty(password)) {
			mEditTxtPwd.setError("密码不能为空");
			focusView = mEditTxtPwd;
			cancel = true;
		}

		// 检测用户名是否有效
		if (TextUtils.isEmpty(username)) {
			mEditTxtUsername.setError("手机号不能为空");
			focusView = mEditTxtUsername;
			cancel = true;
		} else if (!CommonUtils.isCellphone(username)) {
			mEditTxtUsername.setError("手机号输入有误");
			focusView = mEditTxtUsername;
			cancel = true;
		}
		// The code check depends on getvarify having succeeded, since the MD5 of the typed text
		// must equal verifystr.
		if (TextUtils.isEmpty(varify)) {
			mEditTxtVarify.setError("验证码不能为空");
			focusView = mEditTxtVarify;
			cancel = true;
		} else if (!Md5Util
				.getMD5Str(mEditTxtVarify.getText().toString())
				.equals(verifystr)) {
			mEditTxtVarify.setError("验证码过期或错误");
			focusView = mEditTxtVarify;
			cancel = true;
		}

		return cancel;
	}

	/**
	 * Runs the same phone checks as needrepare, alone, before a code request; it resets focusView
	 * so a field from an earlier check is not focused.
	 */
	private boolean needreparephone() {
		mEditTxtUsername.setError(null);
		String username = mEditTxtUsername.getText().toString();
		boolean cancel = false;
		focusView = null;

		// 检测用户名是否有效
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
	 * Requires at least 8 characters: a 7-character password fails and an 8-character one passes.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 7;
	}

	/**
	 * An inner class, so it can update verifybtn of the enclosing activity directly.
	 */
	class TimeCount extends CountDownTimer {
		
		@SuppressWarnings("deprecation")
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verifybtn.setText("获取验证码");
			verifybtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verifybtn.setEnabled(false);
			// Integer division shows whole seconds left, so 59500 ms displays as 59.
			verifybtn.setText(millisUntilFinished / 1000 + "秒");
		}

	}

}

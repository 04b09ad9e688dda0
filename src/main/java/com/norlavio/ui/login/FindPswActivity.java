/*
 * Runs the first step of password recovery: the user enters a phone number, requests a
 * verification code, types it, and then moves to ResetPswActivity carrying phone, code and
 * sequence. getvarify checks the phone, starts a 60-second countdown on the request button and
 * asks the server for a code; a successful reply fills verifystr and sequence. toResetPsw checks
 * the typed code by comparing its MD5 with verifystr, so it only passes after a code request has
 * succeeded. focusView is shared state written by the two check methods and read right after by
 * the click handlers.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.Md5Util;
import com.norlavio.net.API;

import org.json.JSONObject;

public class FindPswActivity extends MySimpleActivity {

	private TimeCount timeCount;
	private TextView verifybtn;
	/**
	 * Holds the body of the last successful code response; empty until a request succeeds.
	 */
	private String verifystr = "";// 校验
	/**
	 * Taken from the message field of a successful code response and handed on to the reset
	 * screen.
	 */
	private String sequence = "";

	private EditText mEditTxtUsername;
	private EditText mEditTxtVarify;
	/**
	 * Set to the last field that failed a check, or null when every check passes.
	 */
	View focusView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);

		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		super.initView();
		mEditTxtUsername = (EditText) $(R.id.register_phone);
		mEditTxtVarify = (EditText) $(R.id.register_varify);
		verifybtn = (TextView) $(R.id.verifybtn);

		// 60 000 ms in total with 1 000 ms ticks, so the button counts down from about 60 seconds
		// before onFinish enables it again.
		timeCount = new TimeCount(1000 * 60, 1000);
	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {

	}

	@Override
	public void setTitle() {
		title.setText(R.string.findpsw_str);
	}

	/**
	 * The values are trimmed here, while needrepare checks the untrimmed text.
	 */
	public void toResetPsw(View v) {
		if (needrepare()) {
			focusView.requestFocus();
		} else {
			Intent intent = new Intent(this, ResetPswActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("phone", mEditTxtUsername.getText().toString()
					.trim());
			bundle.putString("code", mEditTxtVarify.getText().toString().trim());
			bundle.putString("sequence", sequence);

			intent.putExtras(bundle);

			startActivity(intent);
		}

	}

	/**
	 * Drives the verify button: each tick disables it and shows the remaining seconds, and
	 * finishing restores its label and enables it.
	 */
	class TimeCount extends CountDownTimer {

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
			// Integer division drops the fraction, e.g. 59 500 ms shows 59秒.
			verifybtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public void getvarify(View v) {
		if (needreparephone()) {
			focusView.requestFocus();
		} else {
			// The countdown starts before the request is sent, so the button stays locked while
			// waiting; onFailure undoes this.
			timeCount.start();
			RequestParams params = new RequestParams();
			params.put("phone", mEditTxtUsername.getText().toString().trim());
			params.put("type", "1");
			params.put("action", "1");
			RequestClient.getInstance().get(
					this,
					API.GET_VERIFY,
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(final String content) {
							super.onSuccess(content);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(content);
								// Only code OK stores body and message; any other code shows the
								// server message as a toast and keeps the earlier values.
								if ("OK".equals(jsonObject.getString("code"))) {
									verifystr = jsonObject.getString("body");
									sequence = jsonObject.getString("message");
								} else {
									CommonUtils.showToast(FindPswActivity.this,
											jsonObject.getString("message"));
								}
							} catch (Exception e) {
								// A reply that fails to parse is only printed; no toast is shown.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							CommonUtils.showToast(FindPswActivity.this,
									"验证码获取失败请重试");
							timeCount.cancel();
							// cancel stops the ticks but does not call onFinish, so it is called
							// by hand to restore the button at once.
							timeCount.onFinish();
						}
					});
		}

	}

	/**
	 * Clears old errors, then checks the phone and afterwards the code, so when both fail
	 * focusView ends on the code field. Returns true when any check fails.
	 */
	private boolean needrepare() {
		// 重置错误
		mEditTxtUsername.setError(null);
		mEditTxtVarify.setError(null);

		String username = mEditTxtUsername.getText().toString();

		String varify = mEditTxtVarify.getText().toString();

		boolean cancel = false;
		focusView = null;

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

		// 检测验证码有效性
		if (TextUtils.isEmpty(varify)) {
			mEditTxtVarify.setError("验证码不能为空");
			focusView = mEditTxtVarify;
			cancel = true;
		} else if (!Md5Util.getMD5Str(mEditTxtVarify.getText().toString())
				.equals(verifystr)) {
			// Reached when the MD5 of the typed code does not exactly match verifystr.
			mEditTxtVarify.setError("验证码填写错误");
			focusView = mEditTxtVarify;
			cancel = true;
		}

		return cancel;
	}

	/**
	 * Same phone checks as needrepare without the code, used before a code is requested.
	 */
	private boolean needreparephone() {
		// 重置错误
		mEditTxtUsername.setError(null);

		String username = mEditTxtUsername.getText().toString();

		boolean cancel = false;
		focusView = null;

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

	private boolean isPasswordValid(String password) {
		// True for 8 or more characters, e.g. 8 passes and 7 fails.
		return password.length() > 7 ? true : false;
	}
}

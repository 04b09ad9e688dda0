/*
 * Sets a new password for a phone account using a verification code obtained on an earlier screen.
 * onCreate reads phone, code and sequence from the launching intent's extras. savePsw validates
 * the two password fields through needrepare and posts the new password together with those three
 * values. On an OK reply the stored password is blanked, the activity stack is popped and the
 * login screen is started.
 */
package com.norlavio.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;

import org.json.JSONObject;

public class ResetPswActivity extends MySimpleActivity {

	private EditText mEditTxtpsw;
	private EditText mEditTxtpswconfirm;
	View focusView = null;
	/**
	 * These three stay null when the intent has no extras, and are sent unchanged with the new
	 * password.
	 */
	private String sequence;
	private String phone;
	private String code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpsw);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			phone = bundle.getString("phone");
			code = bundle.getString("code");
			sequence = bundle.getString("sequence");
		}
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		super.initView();
		mEditTxtpsw = (EditText) $(R.id.new_psw);
		mEditTxtpswconfirm = (EditText) $(R.id.new_psw_confirm);
	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {

	}

	@Override
	public void setTitle() {
		title.setText(R.string.setpsw_str);
	}

	/**
	 * Click handler for the save button; nothing is sent unless needrepare returns false.
	 */
	public void savePsw(View v) {
		if (needrepare()) {
			focusView.requestFocus();
		} else {
			RequestParams params = new RequestParams();
			params.put("phone", phone);
			// Only the first field is sent, trimmed; the confirmation only has to match it.
			params.put("newpwd", mEditTxtpsw.getText().toString().trim());
			params.put("code", code);
			params.put("sequence", sequence);
			RequestClient.getInstance().post(this, API.POST_CODE_CHANGE_PASSWORD, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.getString("code").equals("OK")) {
							// Blanks the stored password before returning to the login screen.
							SharedPreferencesUtil.putString(getApplicationContext(), "pfk_shared_name", "user_password", "");
							Toast.makeText(getApplicationContext(), "重设密码成功，请重新登录", Toast.LENGTH_SHORT).show();
							// The activity stack is popped before LoginActivity is started.
							ActivityManagerUtil.popAllActivity();
							startActivity(new Intent(ResetPswActivity.this,LoginActivity.class));
						} else if (jsonObject.getString("code").equals("FAILED")) {
							String message = jsonObject.getString("message");
							Toast.makeText(getApplicationContext(), message,Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	/**
	 * Checks the new password, then its confirmation, setting an error on each bad field. The
	 * confirmation is checked last, so when both fail focus goes to the confirmation field. The
	 * two texts are compared untrimmed, so "abcd1234" and "abcd1234 " do not match.
	 */
	private boolean needrepare() {
		mEditTxtpsw.setError(null);
		mEditTxtpswconfirm.setError(null);
		String psw = mEditTxtpsw.getText().toString();
		String pswconfirm = mEditTxtpswconfirm.getText().toString();
		boolean cancel = false;
		focusView = null;

		// 检测密码是否有效
		if (!TextUtils.isEmpty(psw) && !isPasswordValid(psw)) {
			mEditTxtpsw.setError("密码长度至少为8位");
			focusView = mEditTxtpsw;
			cancel = true;
		} else if (TextUtils.isEmpty(psw)) {
			mEditTxtpsw.setError("密码不能为空");
			focusView = mEditTxtpsw;
			cancel = true;
		}
		// 重复输入的密码
		if (TextUtils.isEmpty(pswconfirm)) {
			mEditTxtpswconfirm.setError("重复密码不能为空");
			focusView = mEditTxtpswconfirm;
			cancel = true;
		} else if (!pswconfirm.equals(psw)) {
			mEditTxtpswconfirm.setError("两次密码输入不一致");
			focusView = mEditTxtpswconfirm;
			cancel = true;
		}

		return cancel;
	}

	/**
	 * Requires at least 8 characters, the same rule as registration.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() > 7;
	}
}

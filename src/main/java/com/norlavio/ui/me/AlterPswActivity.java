/*
 * Password change screen. savePsw validates the three fields through needrepare and then posts the
 * old and new passwords for the current user. On an "OK" reply it blanks the stored password,
 * clears every activity and opens LoginActivity. On "FAILED" it shows the server's message.
 * needrepare sets focusView to the field that should take focus, and savePsw reads it.
 */
package com.norlavio.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.login.LoginActivity;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;

import org.json.JSONObject;

public class AlterPswActivity extends BaseActivity {
	private EditText mEditTxtoldpsw,mEditTxtpsw,mEditTxtpswconfirm;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepsw);
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		mEditTxtoldpsw=$(R.id.old_psw);
		mEditTxtpsw=$(R.id.new_psw);
		mEditTxtpswconfirm=$(R.id.new_psw_confirm);
	}

	@Override
	public void initValiared() {
		
	}

	@Override
	public void initListner() {
		
	}
	/**
	 * The View parameter fits a click callback. When validation fails, it focuses the field that
	 * needrepare chose.
	 */
	public void savePsw(View v){	
		if (needrepare()) {
			focusView.requestFocus();
		}else {
			RequestParams params=new RequestParams();
			params.put("id", PfkApplication.getInstance().getCurrentUID());
			params.put("pwd", mEditTxtoldpsw.getText().toString().trim());
			params.put("newpwd", mEditTxtpsw.getText().toString().trim());
			RequestClient.getInstance().post(AlterPswActivity.this,API.RESET_PASSWORD,params,new AsyncHttpResponseHandler(){

				@Override
				public void onStart() {
					super.onStart();
					DialogUtils.Show(AlterPswActivity.this, "数据提交中...");
				}

				@Override
				public void onFinish() {
					// Cancels the dialog shown in onStart, after either success or failure.
					DialogUtils.cancle();
					super.onFinish();
				}

				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject=new JSONObject(content);
						if (jsonObject.getString("code").equals("OK")) {
							// Blanking the saved password makes SplashActivity's credential check
							// fail, so the next launch opens LoginActivity instead of logging in
							// automatically.
							SharedPreferencesUtil.putString(getApplicationContext(),"pfk_shared_name", "user_password", "");
							Toast.makeText(getApplicationContext(),"密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
							ActivityManagerUtil.popAllActivity();
							startActivity(new Intent(AlterPswActivity.this,LoginActivity.class));
						}else if (jsonObject.getString("code").equals("FAILED")) {
							String message=jsonObject.getString("message");
							Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
					
				}		
			});
		}
	}
	View focusView = null;
	
	/**
	 * Returns true when any field is invalid. Every check runs and later failures overwrite
	 * focusView, so the last failing field takes focus. For example, an old password "abc" with an
	 * empty new password leaves focus on the new-password field, and the empty confirmation
	 * matches, so it shows no error.
	 */
	private boolean needrepare() {

		mEditTxtoldpsw.setError(null);
		mEditTxtpsw.setError(null);
		mEditTxtpswconfirm.setError(null);

		String oldpsw = mEditTxtoldpsw.getText().toString();
		String psw = mEditTxtpsw.getText().toString();
		String pswconfirm = mEditTxtpswconfirm.getText().toString();

		boolean cancel = false;
		focusView = null;

		if (TextUtils.isEmpty(oldpsw)) {
			mEditTxtoldpsw.setError("请输入原密码");
			focusView = mEditTxtoldpsw;
			cancel = true;
		} else if (!isPasswordValid(oldpsw)) {
			mEditTxtoldpsw.setError("原密码长度至少为8位");
			focusView = mEditTxtoldpsw;
			cancel = true;
		}

		if (!TextUtils.isEmpty(psw) && !isPasswordValid(psw)) {
			mEditTxtpsw.setError("新密码长度至少为8位");
			focusView = mEditTxtpsw;
			cancel = true;
		} else if (TextUtils.isEmpty(psw)) {
			mEditTxtpsw.setError("新密码不能为空");
			focusView = mEditTxtpsw;
			cancel = true;
		}

		if (!pswconfirm.equals(psw)) {
			mEditTxtpswconfirm.setError("两次密码输入不一致");
			focusView = mEditTxtpswconfirm;
			cancel = true;
		}
		return cancel;

	}
	private boolean isPasswordValid(String password) {
		// Requires at least 8 characters: "12345678" passes and "1234567" fails.
		return password.length() > 7;
	}
}

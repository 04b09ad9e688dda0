/*
 * Feedback screen. upAdvice rejects blank input; otherwise it posts the trimmed text with the
 * current user id and fixed type and client values. A progress dialog shows during the request,
 * and the screen closes once the server answers "OK".
 */
package com.norlavio.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends MySimpleActivity {
	private EditText mET;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
		initValiared();
		initListner();
	}
	@Override
	public void initView() {
		// Parent setup runs before the text field lookup.
		super.initView();
		mET = $(R.id.feedbackET);
	}
	@Override
	public void initValiared() {
		
		
	}
	
	public void upAdvice(View v) {
		// Because of the trim, text made only of whitespace counts as empty.
		if (mET.getText().toString().trim().equals("")) {
			CommonUtils.showToast(this, "请填写有效内容");
		}else {
			RequestParams params = new RequestParams();
			params.put("uid", PfkApplication.getInstance().getCurrentUID());
			params.put("content", mET.getText().toString().trim());
			// Type and client are both sent as the fixed string "1".
			params.put("type", "1");
			params.put("client", "1");
			RequestClient.getInstance().post(FeedBackActivity.this, API.ADD_FEEDBACK, params, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					super.onStart();
					DialogUtils.Show(FeedBackActivity.this, "数据提交中...");
				}
				
				@Override
				public void onFinish() {
					// Cancels the dialog from onStart, after either success or failure.
					DialogUtils.cancle();
					super.onFinish();
				}
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Any code other than "OK" leaves the screen open and shows no message.
						if (jsonObject.getString("code").equals("OK")) {
							CommonUtils.showToast(FeedBackActivity.this, "提交成功，感谢您的参与");
							ActivityManagerUtil.popActivity(FeedBackActivity.this);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
		
	}
	
	@Override
	public void initListner() {
		
	}

	@Override
	public void setTitle() {
		title.setText(R.string.me_advice_str);
	}
}

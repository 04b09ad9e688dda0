/*
 * Collects a circle's avatar, name, type, description, member limit and approval switch, then
 * creates the circle on the server in two chained requests. The avatar comes from the camera: the
 * image dialog reaches handleMessage through ImDataCenter, which starts the capture into
 * cameraFile, and onActivityResult turns the result into mbitmap. upLoadCircle checks the form and
 * posts the bitmap as a Base64 PNG to the upload endpoint. On an "OK" code it passes the returned
 * URL to upLoadCom, which posts the circle and closes the screen on success. The progress dialog
 * opened by the first request stays up until the second one finishes.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MySpinnerAdapter;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.ExpertType;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.CircleImageView;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;

import org.json.JSONObject;

public class CreateCircleActivity extends MySimpleActivity implements
		ActivityListen {

	private Bitmap mbitmap;

	private CircleImageView avatar;
	private EditText circlename;
	private Spinner circletype;
	private EditText desc;
	private Switch needapply;
	private EditText maxnum;
	private MySpinnerAdapter madapter;
	private Uri originalUri;
	private String userSelectPath;
	/**
	 * The name is fixed when the activity object is built, from the user name and the current time
	 * in milliseconds, so every capture from this screen writes to the same file.
	 */
	private File cameraFile = new File(PathUtil.getInstance().getImagePath(),
			PfkApplication.getInstance().getUserName()
					+ System.currentTimeMillis() + ".png");

	private RequestParams params;

	/**
	 * Sent as the "isaudit" field: 1 while the approval switch is on, 0 otherwise, starting at 0.
	 */
	private int isaudit = 0;

	private String type = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so handleMessage gets the image dialog's
		// choice only while this screen exists.
		ImDataCenter.getInstance().bindListener(this);
		setContentView(R.layout.activity_create_circle);

		initView();
		initValiared();
		initListner();
	}

	@Override
	protected void onDestroy() {
		ImDataCenter.getInstance().unbindListener(this);
		super.onDestroy();
	}

	@Override
	public void initView() {
		super.initView();

		params = ParamsManager.GET_COURSE_DETAIL();
		avatar = $(R.id.avatar);
		circlename = $(R.id.circlename);
		circletype = $(R.id.circletype);
		desc = $(R.id.circle_desc);
		needapply = $(R.id.circle_switch);
		maxnum = $(R.id.maxnum);

		madapter = new MySpinnerAdapter(this, 1, PfkApplication.getInstance()
				.getCommentypelist());
		circletype.setAdapter(madapter);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than cancelled is decoded by CommonUtils.getpicBitmap from the request
		// code and the intent or camera file, and it replaces the current avatar.
		if (resultCode != RESULT_CANCELED) {
			mbitmap = CommonUtils.getpicBitmap(this, requestCode, data,
					cameraFile, userSelectPath, originalUri);
			avatar.setImageBitmap(mbitmap);
		}
	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {
		needapply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isaudit = 1;
				} else {
					isaudit = 0;
				}
			}
		});
	}

	@Override
	public void setTitle() {
		title.setText(R.string.create_circle);
	}

	public void showImgDialog(View v) {
		CommonUtils.showSetImgDialog(this, "上传图片");
	}

	public void upLoadCircle(View v) {
		// Checks run in order and only the first failure is shown, so a form missing both avatar
		// and name asks only for the avatar.
		if (mbitmap == null) {
			CommonUtils.showToast(this, "请设置圈子头像");
		} else if (TextUtils.isEmpty(circlename.getText().toString())) {
			CommonUtils.showToast(this, "请设置圈子名称");
		} else if (TextUtils.isEmpty(desc.getText().toString())) {
			CommonUtils.showToast(this, "请输入圈子描述");
		} else if (TextUtils.isEmpty(maxnum.getText().toString())) {
			CommonUtils.showToast(this, "请输入人数上限");
		} else if (!maxnum.getText().toString().trim().matches("\\d{1,9}")
				|| Integer.parseInt(maxnum.getText().toString().trim()) <= 1) {
			CommonUtils.showToast(this, "请输入有效的人数上限");
		} else {

			// the avatar is uploaded first; the circle is created with the returned image url
			RequestParams params = new RequestParams();
			params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap,
					100));
			params.put("imagetype", "png");

			RequestClient.getInstance().post(this,
					AppConfigContext.UPLOAD_HEAD, params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
							DialogUtils.Show(CreateCircleActivity.this,
									"圈子创建中...");
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							// On this path the dialog is closed here, and a non-OK code closes it
							// below. After a successful upload it stays open for upLoadCom.
							DialogUtils.cancle();
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							try {
								JSONObject jsonObject = new JSONObject(content);
								// getString throws when "code" is missing, so such a reply, or one
								// that is not JSON, ends in the catch with only a stack trace.
								if ("OK".equalsIgnoreCase(jsonObject
										.getString("code"))) {
									String newimgurl = jsonObject
											.optString("body");
									upLoadCom(newimgurl);
								} else {
									CommonUtils.showToast(
											CreateCircleActivity.this,
											"图片上传失败，请重试");
									DialogUtils.cancle();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Runs only after the avatar upload succeeded, with newimgurl as "img". The type is the id of
	 * the ExpertType selected in the spinner, and the member count starts at "0".
	 */
	protected void upLoadCom(String newimgurl) {
		RequestParams params = new RequestParams();
		params.put("startuid", PfkApplication.getInstance().getCurrentUID());
		params.put("name", "" + circlename.getText().toString().trim());
		params.put("img", newimgurl);
		params.put("quota", "" + maxnum.getText().toString().trim());
		params.put("currentnum", "0");
		params.put("type",
				""
						+ ((ExpertType) circletype.getSelectedItem()).getId());
		params.put("isaudit", "" + isaudit);
		params.put("description", "" + desc.getText().toString().trim());

		RequestClient.getInstance().post(this, API.CREATE_COMCIRCLE,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						DialogUtils.cancle();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							// A reply whose code is not "OK" leaves the screen open with no
							// message.
							if ("OK".equalsIgnoreCase(json.getString("code"))) {
								Toast.makeText(
										CreateCircleActivity.this,
										"交流圈"
												+ circlename.getText()
														.toString().trim()
												+ "创建成功", Toast.LENGTH_SHORT)
										.show();
								ActivityManagerUtil
										.popActivity(CreateCircleActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void handleMessage(String type) {
		// "start_imgs" is accepted but starts nothing here.
		if (type.equals("start_camare")) {
			CommonUtils.selectPicFromCamera(this, cameraFile);
		} else if (type.equals("start_imgs")) {
		}
	}
}

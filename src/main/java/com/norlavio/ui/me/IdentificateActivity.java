/*
 * Screen for requesting identity verification. The user enters an ID number and picks a photo from
 * a dialog. Camera requests come back through handleMessage as a registered listener, and the
 * result comes back through onActivityResult, which keeps the decoded bitmap. post then chains
 * three requests, each sent only after the previous one answers "OK": upload the image, save the
 * ID number and image URL to the profile, then apply for the named flag. After the last one, the
 * local doctor gets flag 1 and the screen closes.
 */
package com.norlavio.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;

import org.json.JSONObject;

/**
 * 申请认证
 * 
 */
public class IdentificateActivity extends MySimpleActivity implements ActivityListen {
	private EditText identificode;
	private ImageView showimg;
	private Bitmap mbitmap;
	private String userSelectPath;
	private Uri originalUri;
	/**
	 * Camera target file, built once per instance from the user name and the current time in
	 * milliseconds. The same file goes to the camera and to the decoder in onActivityResult.
	 */
	private File cameraFile = new File(PathUtil.getInstance().getImagePath(), PfkApplication.getInstance().getUserName() + System.currentTimeMillis() + ".png");
	private RequestParams params;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen so handleMessage can receive camera requests; onDestroy removes
		// the registration.
		ImDataCenter.getInstance().bindListener(this);
		setContentView(R.layout.activity_identificate);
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
		identificode = $(R.id.identifitcode);
		showimg = $(R.id.showimg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is decoded through CommonUtils.getpicBitmap, using the
		// request code, the camera file and the stored path or URI. The bitmap is then shown.
		if (resultCode != RESULT_CANCELED) {
			mbitmap = CommonUtils.getpicBitmap(this, requestCode, data, cameraFile, userSelectPath, originalUri);
			showimg.setVisibility(View.VISIBLE);
			showimg.setImageBitmap(mbitmap);
		}
	}

	View focusView = null;
	
	/**
	 * Returns true when the ID number is empty or fails CommonUtils.personIdValidation, and points
	 * focusView at the field.
	 */
	private boolean needrepare() {

		identificode.setError(null);
		String code = identificode.getText().toString();
		boolean cancel = false;
		focusView = null;
		
		if (TextUtils.isEmpty(code)) {
			identificode.setError("身份证号不能为空");
			focusView = identificode;
			cancel = true;
		} else if (!CommonUtils.personIdValidation(code)) {
			identificode.setError("身份证号输入有误");
			focusView = identificode;
			cancel = true;
		}

		return cancel;

	}
	

	@Override
	public void initValiared() {
		
	}

	@Override
	public void initListner() {

	}

	@Override
	public void setTitle() {
		title.setText(R.string.identification_str);
	}
	
	//弹出图片选择框
	public void showImgDialog(View v) {
		CommonUtils.showSetImgDialog(IdentificateActivity.this, "上传图片");
	}
	
	public void post(View v) {
		if (needrepare()) {
			focusView.requestFocus();
		} else {
			// The ID number is checked before the photo, so an invalid number is reported even
			// when no photo has been chosen.
			if (mbitmap==null) {
				CommonUtils.showToast(this, "请上传资料证明");
			}else {
				RequestParams params = new RequestParams();
				// Sends the image as a Base64 string at quality 100 with type "png" to the
				// head-upload endpoint.
				params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap, 100));
				params.put("imagetype", "png");
				RequestClient.getInstance().post(IdentificateActivity.this, AppConfigContext.UPLOAD_HEAD, params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						DialogUtils.Show(IdentificateActivity.this, "数据提交中...");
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
							JSONObject jsonObject = new JSONObject(content);
							if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
								// The URL from the reply body feeds updataInfo. A code other than
								// "OK" ends the chain here.
								String newimgurl=jsonObject.optString("body");
								updataInfo(newimgurl);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		}
	}

	private void updataInfo(final String newimgurl) {
		RequestParams params = new RequestParams();
		params.put("id", "" + PfkApplication.getInstance().getCurrentUID());
		params.put("identification", identificode.getText().toString().trim());
		params.put("workcard_img", newimgurl);
		RequestClient.getInstance().post(IdentificateActivity.this, API.UPDATE_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
						// Updates the cached doctor's work-card image only after the server
						// accepts it, then starts the application step.
						PfkApplication.getInstance().getLoginUser().getDoctor().setWorkcard_img(newimgurl);
						startApply();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void startApply() {
		RequestParams params= new RequestParams();
		params.put("uid",PfkApplication.getInstance().getCurrentUID());
		RequestClient.getInstance().get(IdentificateActivity.this, API.APPLY_NAME_FLAG, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject=new JSONObject(content);
					if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
						// The local named flag becomes 1 along with the waiting message.
						// setUserStatues in SplashActivity treats only 2 as named.
						PfkApplication.getInstance().getLoginUser().getDoctor().setNamedflag(1);
						CommonUtils.showToast(IdentificateActivity.this, "认证申请已发出，请耐心等待认证。");
						ActivityManagerUtil.popActivity(IdentificateActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void handleMessage(String msgid) {
		// Only "start_camare" has an effect: it launches the camera to write into cameraFile.
		if (msgid.equals("start_camare")) {
			CommonUtils.selectPicFromCamera(this, cameraFile);
		}else if (msgid.equals("start_imgs")) {
		}
	}
}

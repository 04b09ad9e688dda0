/*
 * Builds a question from a title, description, type and up to three uploaded pictures, and submits
 * it to the server. Each picture is taken with the camera through handleMessage, and
 * onActivityResult decodes it and uploads it at once. As a result, imgurls holds server URLs
 * rather than bitmaps, followed by one empty entry that the picture grid shows.
 * upLoadQuestion(View) checks the title and description, then upLoadQuestion() posts the fields
 * with the URLs. On an "OK" code it sends "refreshmyqanda" to ImDataCenter listeners and closes
 * the screen.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MySpinnerAdapter;
import com.norlavio.adapter.PicGrideAdapter;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.ExpertType;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateQuestionActivity extends MySimpleActivity implements
		ActivityListen {

	private Toolbar mtoolbar;
	private EditText qname;
	private Spinner qtype;
	private EditText desc;

	private GridView picGV;
	private List<Bitmap> viewList = new ArrayList<Bitmap>();
	private MySpinnerAdapter madapter;
	private PicGrideAdapter picadapter;
	// 图片uri
	private Uri originalUri;
	private String userSelectPath;
	private Bitmap mbitmap;

	/**
	 * The name is fixed per activity object from the user name and the time in milliseconds, so
	 * each capture overwrites the last one, which has already been uploaded by then.
	 */
	private File cameraFile = new File(PathUtil.getInstance().getImagePath(),
			PfkApplication.getInstance().getUserName()
					+ System.currentTimeMillis() + ".png");

	private String type = "";

	private List<String> imgurls = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Bound here and unbound in onDestroy, so camera requests from the image dialog reach
		// handleMessage only while this screen exists.
		ImDataCenter.getInstance().bindListener(this);
		setContentView(R.layout.activity_create_question);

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

		mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
		mtoolbar.setTitle("");
		setSupportActionBar(mtoolbar);

		qname = $(R.id.q_name);
		qtype = $(R.id.questiontype);
		desc = $(R.id.q_detail);
		madapter = new MySpinnerAdapter(this, 1, PfkApplication.getInstance()
				.getCommentypelist());
		qtype.setAdapter(madapter);

		picGV = $(R.id.picGV);
		// the empty entry stays last; uploaded image urls are inserted before it
		imgurls.add("");
		picadapter = new PicGrideAdapter(this, 1, imgurls);
		picGV.setAdapter(picadapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_CANCELED) {
			mbitmap = CommonUtils.getpicBitmap(this, requestCode, data,
					cameraFile, userSelectPath, originalUri);
			// Each non-cancelled result is uploaded right away, not at submit time.
			uploadImg(mbitmap);
		}
	}

	private void uploadImg(Bitmap mbitmap) {
		RequestParams params = new RequestParams();
		params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap, 100));
		params.put("imagetype", "png");

		RequestClient.getInstance().post(this,
				AppConfigContext.UPLOAD_HEAD, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						DialogUtils.Show(CreateQuestionActivity.this, "上传图片中...");
					}

					@Override
					public void onFinish() {
						// The dialog closes here whatever the outcome, so failure needs no
						// separate handler.
						DialogUtils.cancle();
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							if ("OK".equalsIgnoreCase(jsonObject
									.getString("code"))) {
								String newimgurl = jsonObject.optString("body");
								CommonUtils.showToast(
										CreateQuestionActivity.this, "图片上传成功");
								// Inserting at size - 1 keeps the empty entry last: [""] becomes
								// [u1, ""], then [u1, u2, ""].
								imgurls.add(imgurls.size() - 1, newimgurl);
								picadapter.notifyDataSetChanged();
							} else {
								CommonUtils.showToast(
										CreateQuestionActivity.this, "图片上传失败，请重试");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Only drops the last decoded bitmap. URLs already in imgurls stay and are still submitted.
	 */
	public void deleteBitmap(View v) {
		mbitmap = null;
	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {

	}

	@Override
	public void setTitle() {
		title.setText(R.string.create_question);
	}

	public void showImgDialog(View v) {
		CommonUtils.showSetImgDialog(this, "上传图片");
	}

	public void upLoadQuestion(View v) {
		// Only the title and description are required, so a question can be sent with no pictures.
		if (TextUtils.isEmpty(qname.getText().toString())) {
			CommonUtils.showToast(this, "请填写问题标题");
		} else if (TextUtils.isEmpty(desc.getText().toString())) {
			CommonUtils.showToast(this, "请输入问题描述");
		} else {
			upLoadQuestion();
		}
	}

	protected void upLoadQuestion() {
		RequestParams params = new RequestParams();
		params.put("title", "" + qname.getText().toString().trim());
		params.put("content", "" + desc.getText().toString().trim());
		params.put("uid", PfkApplication.getInstance().getCurrentUID());
		params.put("type",
				""
						+ ((ExpertType) qtype.getSelectedItem()).getId());
		// the list size includes the trailing empty entry
		switch (imgurls.size()) {
		// With two uploads the list is [u1, u2, ""], size 3, so img1 and img2 are sent. A size of
		// 1 (no uploads) or of 5 or more falls to default and sends no img fields.
		case 4:
			params.put("img1", imgurls.get(0));
			params.put("img2", imgurls.get(1));
			params.put("img3", imgurls.get(2));
			break;
		case 3:
			params.put("img1", imgurls.get(0));
			params.put("img2", imgurls.get(1));
			break;
		case 2:
			params.put("img1", imgurls.get(0));
			break;
		default:
			break;
		}
		// A new question is always sent with "isclose" set to "0".
		params.put("isclose", "0");
		RequestClient.getInstance().post(this, API.CREATE_QUESTION,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// This dialog is closed in onFailure and in each onSuccess branch rather
						// than in onFinish.
						DialogUtils.Show(CreateQuestionActivity.this, "创建问题中...");
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						CommonUtils.showToast(
								CreateQuestionActivity.this, "问题提交失败，请重试");
						DialogUtils.cancle();
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject json = new JSONObject(content);
							if ("OK".equalsIgnoreCase(json.getString("code"))) {
								Toast.makeText(CreateQuestionActivity.this,
										"提问成功", Toast.LENGTH_SHORT).show();
								DialogUtils.cancle();
								// Tells the listeners bound to ImDataCenter to refresh before this
								// screen is popped.
								ImDataCenter.getInstance().noticeListener(
										"refreshmyqanda");
								ActivityManagerUtil
										.popActivity(CreateQuestionActivity.this);
							} else {
								CommonUtils.showToast(
										CreateQuestionActivity.this, "问题提交失败，请重试");
								DialogUtils.cancle();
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

/*
 * Shows one case-history record fetched by id and lets the user keep a local remark with up to
 * three photos for it. The patient header comes from intent extras. The record's doctor advice and
 * server images arrive through getdata, which calls setupView and then setImg. Photos come from a
 * picker dialog, or from the camera when ImDataCenter delivers a "start_camare" message to
 * handleMessage. onActivityResult then compacts existing slot images plus the new one into
 * listDrawable, and setDrawableImg lays them out. saveCourseRemark stores the text and slot images
 * through CaseCourseDao under the "mcchildid" extra.
 */
package com.norlavio.ui.clinic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.CaseCourseDao;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Casehistoryrecord;
import com.norlavio.bean.CasehistoryrecordWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlyCourseDetailsActivity extends MySimpleActivity implements
		ActivityListen {
	private TextView mainproblem, diseasedesc, docadvice;
	private ImageView img1, img2, img3;
	private LinearLayout imglay;
	private TextView imgtitle;
	private TextView patientname, patientsex, patientage;
	private EditText remarkET;
	private ImageView remarkImg1, remarkImg2, remarkImg3;
	private ImageView deleteImg1, deleteImg2, deleteImg3;
	private Casehistoryrecord courseitem;
	private Uri originalUri;
	private String userSelectPath;
	private Drawable drawable;
	private List<Drawable> listDrawable;
	/**
	 * The path is fixed when the activity is created, from the user name plus the creation time in
	 * milliseconds. Every camera capture in this instance writes to the same file.
	 */
	private File cameraFile = new File(PathUtil.getInstance().getImagePath(),
			PfkApplication.getInstance().getUserName()
					+ System.currentTimeMillis() + ".png");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the layout exists and removed in onDestroy, so the camera message is
		// only acted on while this screen lives.
		ImDataCenter.getInstance().bindListener(this);
		setContentView(R.layout.activity_onlycoursedetail);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result except cancel is decoded, whether it came from the camera or the gallery;
		// requestCode tells getpicBitmap which source to read.
		if (resultCode != Activity.RESULT_CANCELED) {
			drawable = new BitmapDrawable(CommonUtils.getpicBitmap(this,
					requestCode, data, cameraFile, userSelectPath, originalUri));
			// The list is rebuilt from the slots in order 1, 2, 3, skipping empty ones, with the
			// new image last. This compacts photos to the front after a deletion.
			listDrawable.clear();
			if (remarkImg1.getDrawable() != null) {
				listDrawable.add(remarkImg1.getDrawable());
			}
			if (remarkImg2.getDrawable() != null) {
				listDrawable.add(remarkImg2.getDrawable());
			}
			if (remarkImg3.getDrawable() != null) {
				listDrawable.add(remarkImg3.getDrawable());
			}
			listDrawable.add(drawable);

			setDrawableImg();
		}

	}

	/**
	 * 添加照片
	 */
	private void setDrawableImg() {

		// Fills slots from the front by list size. For example, slot 1 empty and slot 2 holding A
		// gives [A, new], so slot 1 shows A and slot 2 the new image. A fourth image (size 4)
		// matches no branch and leaves the slots unchanged.
		if (listDrawable.size() == 1) {
			remarkImg1.setImageDrawable(listDrawable.get(0));
			deleteImg1.setVisibility(View.VISIBLE);
			remarkImg1.setClickable(false);
		}
		if (listDrawable.size() == 2) {
			remarkImg1.setImageDrawable(listDrawable.get(0));
			deleteImg1.setVisibility(View.VISIBLE);
			remarkImg1.setClickable(false);
			remarkImg2.setImageDrawable(listDrawable.get(1));
			deleteImg2.setVisibility(View.VISIBLE);
			remarkImg2.setClickable(false);
		}
		if (listDrawable.size() == 3) {
			remarkImg1.setImageDrawable(listDrawable.get(0));
			deleteImg1.setVisibility(View.VISIBLE);
			remarkImg1.setClickable(false);
			remarkImg2.setImageDrawable(listDrawable.get(1));
			deleteImg2.setVisibility(View.VISIBLE);
			remarkImg2.setClickable(false);
			remarkImg3.setImageDrawable(listDrawable.get(2));
			deleteImg3.setVisibility(View.VISIBLE);
			remarkImg3.setClickable(false);
		}
	}

	@Override
	public void initView() {
		super.initView();
		patientname = (TextView) $(R.id.patient_name);
		patientsex = (TextView) $(R.id.patient_sex);
		patientage = (TextView) $(R.id.patient_age);

		// Header texts are taken as passed by the case book list rather than fetched again.
		patientsex.setText(getIntent().getStringExtra("sex"));
		patientage.setText(getIntent().getStringExtra("age"));
		patientname.setText(getIntent().getStringExtra("title"));

		mainproblem = (TextView) $(R.id.main_problem);
		diseasedesc = (TextView) $(R.id.disease_desc);
		docadvice = (TextView) $(R.id.doc_advice);
		imglay = (LinearLayout) $(R.id.imglay);
		imgtitle = (TextView) $(R.id.imgtitle);
		img1 = (ImageView) $(R.id.img1);
		img2 = (ImageView) $(R.id.img2);
		img3 = (ImageView) $(R.id.img3);

		remarkET = (EditText) $(R.id.casecourseRemark);
		remarkImg1 = (ImageView) $(R.id.casecourseRemarkImg1);
		deleteImg1 = (ImageView) $(R.id.delete_img1);
		remarkImg2 = (ImageView) $(R.id.casecourseRemarkImg2);
		deleteImg2 = (ImageView) $(R.id.delete_img2);
		remarkImg3 = (ImageView) $(R.id.casecourseRemarkImg3);
		deleteImg3 = (ImageView) $(R.id.delete_img3);

		// Created before getdata, because the response handler's setupView clears and fills this
		// list.
		listDrawable = new ArrayList<>();
		getdata();
	}

	private void getdata() {

		RequestParams recoredparams = new RequestParams();
		recoredparams.put("id", getIntent().getStringExtra("mcchildid"));
		recoredparams.put("chid", getIntent().getStringExtra("mcid"));

		RequestClient.getInstance().get(OnlyCourseDetailsActivity.this,
				API.GET_CASE_HISTORY_RECORD_BY_ID,
				recoredparams,

				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jsonObject = new JSONObject(content);
							String code = jsonObject.getString("code");
							// Only an "OK" reply with a parsable body updates the screen; other
							// replies leave the views as laid out.
							if ("OK".equals(code)) {
								CasehistoryrecordWrap item = JSON
										.parseObject(
												jsonObject.optString("body"),
												CasehistoryrecordWrap.class);
								if (item != null) {
									courseitem = item.getCasehistoryrecord();
									setupView();
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	private void setupView() {
		// The main-problem text is built by SetViewUtils from the record. The self-stated
		// description is shown as is, with a label prefix.
		mainproblem.setText("主要问题: " + SetViewUtils.getMainPro(courseitem));
		diseasedesc.setText("病情描述: " + courseitem.getSelfstate());

		// A null or empty doctor result shows a fixed placeholder sentence instead.
		if (courseitem.getResult() != null
				&& !courseitem.getResult().equals("")) {
			docadvice.setText(courseitem.getResult());
		} else {
			docadvice.setText("医生未做出建议。");
		}

		// Cleared so that only the stored images loaded below are counted as filled slots.
		listDrawable.clear();
		remarkET.setText(CommonUtils.getCaseCourseRemark(
				OnlyCourseDetailsActivity.this,
				getIntent().getStringExtra("mcchildid")));
		// Each stored image found for "mcchildid" fills its slot, becomes unclickable and shows
		// its delete icon. A missing image leaves that slot open.
		if (CommonUtils.getCaseCourseRemarkImg(
				OnlyCourseDetailsActivity.this,
				getIntent().getStringExtra("mcchildid")) != null) {
			remarkImg1.setImageDrawable(CommonUtils.bytes2Drawable(CommonUtils
					.getCaseCourseRemarkImg(
							OnlyCourseDetailsActivity.this,
							getIntent().getStringExtra("mcchildid"))));
			remarkImg1.setClickable(false);
			deleteImg1.setVisibility(View.VISIBLE);
			listDrawable.add(remarkImg1.getDrawable());
		}
		if (CommonUtils.getCaseCourseRemarkImg2(
				OnlyCourseDetailsActivity.this,
				getIntent().getStringExtra("mcchildid")) != null) {
			remarkImg2.setImageDrawable(CommonUtils.bytes2Drawable(CommonUtils
					.getCaseCourseRemarkImg2(
							OnlyCourseDetailsActivity.this,
							getIntent().getStringExtra("mcchildid"))));
			remarkImg2.setClickable(false);
			deleteImg2.setVisibility(View.VISIBLE);
			listDrawable.add(remarkImg2.getDrawable());
		}
		if (CommonUtils.getCaseCourseRemarkImg3(
				OnlyCourseDetailsActivity.this,
				getIntent().getStringExtra("mcchildid")) != null) {
			remarkImg3.setImageDrawable(CommonUtils.bytes2Drawable(CommonUtils
					.getCaseCourseRemarkImg3(
							OnlyCourseDetailsActivity.this,
							getIntent().getStringExtra("mcchildid"))));
			remarkImg3.setClickable(false);
			deleteImg3.setVisibility(View.VISIBLE);
			listDrawable.add(remarkImg3.getDrawable());
		}
		setImg();

	}

	@Override
	public void setTitle() {
		title.setText(R.string.coursedetail);

	}

	@Override
	public void initValiared() {

	}

	@Override
	public void initListner() {

	}

	public void saveCourseRemark(View v) {
		CaseCourseDao sd = new CaseCourseDao(this);
		// All three slots are saved each time, including empty ones, so a deleted photo's slot is
		// stored with its current drawable, which is null.
		sd.saveCaseCourseRemark(
				remarkET.getText().toString(),
				CommonUtils.drawable2Byte(remarkImg1.getDrawable()),
				CommonUtils.drawable2Byte(remarkImg2.getDrawable()),
				CommonUtils.drawable2Byte(remarkImg3.getDrawable()),
				getIntent().getStringExtra("mcchildid"));
		CommonUtils.showToast(OnlyCourseDetailsActivity.this, "添加备注成功");
	}

	public void saveCourseRemarkImg1(View v) {
		// Each of the three slot handlers opens the same dialog; the slot a result lands in is
		// decided later by setDrawableImg, not by which slot was tapped.
		CommonUtils.showSetImgDialog(this, "添加照片");
	}

	public void saveCourseRemarkImg2(View v) {
		CommonUtils.showSetImgDialog(this, "添加照片");
	}

	public void saveCourseRemarkImg3(View v) {
		CommonUtils.showSetImgDialog(this, "添加照片");
	}

	/**
	 * Clearing a slot makes it clickable again to accept a new photo. listDrawable is not touched
	 * here, because onActivityResult rebuilds it from the slots.
	 */
	public void deleteCourseRemarkImg1(View v) {
		deleteImg1.setVisibility(View.GONE);
		remarkImg1.setClickable(true);
		remarkImg1.setImageDrawable(null);
	}

	public void deleteCourseRemarkImg2(View v) {
		deleteImg2.setVisibility(View.GONE);
		remarkImg2.setClickable(true);
		remarkImg2.setImageDrawable(null);
	}

	public void deleteCourseRemarkImg3(View v) {
		deleteImg3.setVisibility(View.GONE);
		remarkImg3.setClickable(true);
		remarkImg3.setImageDrawable(null);
	}

	@Override
	public void handleMessage(String type) {
		// Only this message type starts the camera, writing into cameraFile; any other type is
		// ignored.
		if (type.equals("start_camare")) {
			CommonUtils.selectPicFromCamera(OnlyCourseDetailsActivity.this,
					cameraFile);
		}
	}

	private void setImg() {
		// The reference area is shown when at least one of the three server image names is
		// non-null and non-empty.
		if ((courseitem.getImg1() != null && !courseitem.getImg1().equals(""))
				|| (courseitem.getImg2() != null && !courseitem.getImg2()
						.equals(""))
				|| (courseitem.getImg3() != null && !courseitem.getImg3()
						.equals(""))) {
			imglay.setVisibility(View.VISIBLE);

			if (courseitem.getImg1() != null
					&& !courseitem.getImg1().equals("")) {
				// Each thumbnail URL is the 70x70 thumbnail base plus the image name. Tapping
				// opens the detail view with the bare name.
				Glide.with(OnlyCourseDetailsActivity.this)
						.load(AppConfigContext.IMAGE_THUMB_70_70
								+ courseitem.getImg1()).crossFade().into(img1);
				img1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.toImageDetails(
								OnlyCourseDetailsActivity.this,
								courseitem.getImg1());

					}
				});
			} else {
				img1.setVisibility(View.GONE);
			}
			if (courseitem.getImg2() != null
					&& !courseitem.getImg2().equals("")) {
				Glide.with(OnlyCourseDetailsActivity.this)
						.load(AppConfigContext.IMAGE_THUMB_70_70
								+ courseitem.getImg2()).crossFade().into(img2);
				img2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.toImageDetails(
								OnlyCourseDetailsActivity.this,
								courseitem.getImg2());
					}
				});
			} else {
				img2.setVisibility(View.GONE);
			}
			if (courseitem.getImg3() != null
					&& !courseitem.getImg3().equals("")) {
				Glide.with(OnlyCourseDetailsActivity.this)
						.load(AppConfigContext.IMAGE_THUMB_70_70
								+ courseitem.getImg3()).crossFade().into(img3);
				img3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.toImageDetails(
								OnlyCourseDetailsActivity.this,
								courseitem.getImg3());
					}
				});
			} else {
				img3.setVisibility(View.GONE);
			}
		} else {
			// With no server images the whole area is hidden and the title gets a no-images
			// placeholder.
			imglay.setVisibility(View.GONE);
			imgtitle.setText("暂无参考图片");
		}
	}

}

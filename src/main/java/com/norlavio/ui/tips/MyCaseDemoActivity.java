/*
 * Lets a doctor create, edit or share a medical case. The launching intent's "tag" extra picks the
 * mode and the server endpoint; for edit or share, the case is first fetched by its "id" extra and
 * its fields are copied into the form. Pictures are added by camera through a message from
 * ImDataCenter, and each captured bitmap is uploaded at once, with its returned URL inserted into
 * imgurls just before a trailing placeholder entry. Saving validates the form and posts every
 * field plus up to six picture URLs. On success it notifies listeners with "refreshmycasedemo" and
 * closes the screen.
 */
package com.norlavio.ui.tips;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CasePicGrideAdapter;
import com.norlavio.adapter.MySpinnerAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.CaseDemo;
import com.norlavio.bean.Demo;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.widget.MyGridView;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category: 添加或编辑病例
 *
 */
public class MyCaseDemoActivity extends BaseActivity implements ActivityListen {
	private EditText demotitle,sex, age,country,marryed,job,current,history,zhusuTV,definit,definitBy,cureplan;
	private Spinner typespinner;
	private Bitmap mbitmap ;
	private Demo demo ;
	 private MyGridView picGV;
	 private CasePicGrideAdapter picadapter;
     /**
      * Endpoint chosen in initView: the upload endpoint for create, and the update endpoint for
      * both edit and share.
      */
     private String url ;
     private TextView title ;
     private TextView sharebtn ;
	 /**
	  * Mode constants compared against mtag; mtag starts at 0, which equals CREATE.
	  */
	 private final int CREATE = 0;
	 private final int EDIT = 1 ;
	 private final int SHARE = 2;
	 private int mtag = 0;	
	 /**
	  * Id of the selected case type, as text; the spinner listener keeps it current and it is sent
	  * as "experttype".
	  */
	 private String typestr = "";
	 /**
	  * URLs of uploaded pictures followed by one empty placeholder entry that initView adds. Every
	  * insert goes at size()-1 so the placeholder stays last, and the save code relies on this to
	  * count pictures as size()-1.
	  */
	 private List<String> imgurls = new ArrayList<String>();
	private MySpinnerAdapter madapter;
	 
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for handleMessage callbacks; the matching unbind is in onDestroy, so the
		// listener lives only as long as this activity.
		ImDataCenter.getInstance().bindListener(this);
		setContentView(R.layout.activity_mycasedemo);
		initView();
		initValiared();
		initListner();
	}

	/******************************************selectpic******************************************/
	private String userSelectPath;
	 private Uri originalUri; 
	 /**
	  * Built once per activity instance from the user name and the creation time, so every camera
	  * shot on this screen writes to the same file.
	  */
	 private File cameraFile = new File(PathUtil.getInstance().getImagePath(), PfkApplication.getInstance().getUserName()+System.currentTimeMillis() + ".png");
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-cancelled result, whatever the request code, is turned into a bitmap;
		// CommonUtils.getpicBitmap receives the request code along with the camera file and the
		// other sources, and the bitmap is uploaded immediately.
		if (resultCode != RESULT_CANCELED) { // 如果不是按回退键
			mbitmap = CommonUtils.getpicBitmap(this,requestCode ,data ,cameraFile ,userSelectPath ,originalUri);
		uploadImg(mbitmap);
		}
	}
	/**
	 * @param mbitmap
	 */
	private void uploadImg(Bitmap mbitmap) {
		String urlstr = AppConfigContext.UPLOAD_HEAD;
		RequestParams params = new RequestParams();
		// The bitmap travels as a Base64 string at quality 100 inside the form parameters,
		// labelled as png.
		String base64sting = CommonUtils.bitmap2Base64String(mbitmap, 100);
        params.put("imagebyte", base64sting);
        params.put("imagetype", "png");                     
        
		RequestClient.getInstance().post(this, urlstr ,params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opened here is closed in onFinish, which runs after success
				// or failure alike.
				DialogUtils.Show(MyCaseDemoActivity.this, "上传图片中...");
			}
			@Override
			public void onFinish() {
				DialogUtils.cancle();
				super.onFinish();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
						String newimgurl = jsonObject.optString("body");
						CommonUtils.showToast(MyCaseDemoActivity.this, "图片上传成功");
						// Inserted just before the placeholder: with ["a", ""] the new URL lands
						// at index 1, giving ["a", url, ""]. A non-OK code only shows a toast, and
						// a response that is not JSON is just logged.
						imgurls.add(imgurls.size()-1, newimgurl);
						picadapter.notifyDataSetChanged();
					} else {
						CommonUtils.showToast(MyCaseDemoActivity.this, "图片上传失败，请重试");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		ImDataCenter.getInstance().unbindListener(this);
		super.onDestroy();
	}

	@Override
	public void initView() {
		title = $(R.id.title);
		// The intent must carry a "tag" extra of create, edit or share; getStringExtra returns
		// null when it is absent, and equals would then throw.
		if (getIntent().getStringExtra("tag").equals("create")) {
			title.setText("新建病例");
			url = API.UPLOAD_CASE;
			mtag = CREATE;
		}else if (getIntent().getStringExtra("tag").equals("edit")) {
			title.setText("编辑病例");
			url = API.UPDATA_CASE;
			mtag = EDIT;
		}else if (getIntent().getStringExtra("tag").equals("share")) {
			title.setText("共享病例");
			url = API.UPDATA_CASE;
			// Share mode reuses the update endpoint; only the save button label changes here, and
			// the extra caseshare parameter is added at save time.
			sharebtn = $(R.id.savebtn);
			sharebtn.setText("共享");
			mtag = SHARE;
		}
		demotitle = $(R.id.demotitle);
		sex = $(R.id.patient_sex);
		age = $(R.id.patient_age);
		country = $(R.id.patient_country);
		marryed = $(R.id.patient_marry);
		job = $(R.id.patient_job);
		current = $(R.id.current);
		history = $(R.id.history);
		zhusuTV = $(R.id.zhusu);
		definit = $(R.id.definite);
		definitBy = $(R.id.definiteby);
		cureplan = $(R.id.cureplan);
		
		 typespinner = $(R.id.casetype);
         madapter = new MySpinnerAdapter(this, 1, PfkApplication.getInstance().getCommentypelist());
         typespinner.setAdapter(madapter);
         
         picGV = $(R.id.picGV);
        picadapter = new CasePicGrideAdapter(this, 1, imgurls);
       // Adds the trailing placeholder, so the list starts as [""] and every later insert goes in
       // front of it.
       imgurls.add("");
        picGV.setAdapter(picadapter);
		// Only edit and share load an existing case; create starts with an empty form.
		if (mtag != CREATE) {
			initdata();
		}
	}
	private void initdata() {
		RequestParams params = new RequestParams();
		// Asks for one record on page one, filtered by the case id from the intent.
		params.put("gotopage", "1");
		params.put("pagesize", "1");
		params.put("id", getIntent().getStringExtra("id"));
		RequestClient.getInstance().get(this, API.GET_CASE_DEMOES_BY_ID, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jsonobject = new JSONObject(content);
					// A non-OK code leaves demo null, which keeps uploadNewCase from saving in
					// edit or share mode; a network failure only reaches super.onFailure, with the
					// same effect.
					if (!"OK".equalsIgnoreCase(jsonobject.getString("code"))) return;
					String body = jsonobject.optString("body");
					CaseDemo data = JsonUtil.jsonToObject(body, CaseDemo.class);
						demo = data.getDemo();
						setUpView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}
	private void setUpView() {
		// Fills picture slots in a fixed order, the three before pictures and then the three after
		// pictures, each placed ahead of the placeholder. Empty or null slots are skipped, so the
		// list holds only the present URLs in that order.
		addimgstr(demo.getBeforeimg1());
		addimgstr(demo.getBeforeimg2());
		addimgstr(demo.getBeforeimg3());
		addimgstr(demo.getAfterimg1());
		addimgstr(demo.getAfterimg2());
		addimgstr(demo.getAfterimg3());
		picadapter.notifyDataSetChanged();
		demotitle.setText(demo.getTitle());
		// Selects the spinner row whose type id equals the case's experttype; with no match or a
		// null experttype, the spinner keeps its current row.
		for (int i = 0; i < PfkApplication.getInstance().getCommentypelist().size(); i++) {
			if (demo.getExperttype() != null && demo.getExperttype().equals(PfkApplication.getInstance().getCommentypelist().get(i).getId())) {
				 typespinner.setSelection(i);
				 break;
			}
		}
		sex.setText(demo.getPatientsex() );
		// Age is converted with +"" and set only when present, so a missing age leaves the field
		// as it was.
		if (demo.getPatientage() != null) {
			age.setText(demo.getPatientage()+"");	
		}
		country.setText(demo.getPatientfam() );
		marryed.setText(demo.getPatientmar() );
		job.setText(demo.getPatientwork() );
		current.setText(demo.getPatientnowhis() );
		history.setText(demo.getPatientbefhis() );
		zhusuTV.setText(demo.getPatientreport() );
		definit.setText(demo.getDiagnosed() );
		cureplan.setText(demo.getCureplan() );
		definitBy.setText(demo.getDiagnosedandbasis() );
	}
	private void addimgstr(String str)
	{
		if (str != null && !str.equals("")) {
			imgurls.add(imgurls.size()-1, str);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; all checks and the request happen in
	 * uploadNewCase.
	 */
	public  void saveDemo(View v ){
		uploadNewCase();
	}
	

	/**
	 * Returns true when the form must be completed first, showing a toast for the first missing
	 * field. The title is required in every mode; share mode also requires, in this order,
	 * complaint, current history, past history, diagnosis and cure plan.
	 */
	private boolean needrepare(){
		boolean needrepare = false ;
		if (demotitle.getText().toString().trim().equals("") || demotitle.getText().toString().trim() ==  null) {
			Toast.makeText(this, "请填写病例标题", Toast.LENGTH_SHORT).show();
			needrepare = true ;
			return needrepare;	
		}
		if (mtag == SHARE) {
			if (zhusuTV.getText().toString().trim().equals("") || zhusuTV.getText().toString().trim() ==  null) {
				Toast.makeText(this, "请填写病情主诉", Toast.LENGTH_SHORT).show();
				needrepare = true ;
				return needrepare;	
			}
			if (current.getText().toString().trim().equals("") || current.getText().toString().trim() ==  null) {
				Toast.makeText(this, "请填写现病史", Toast.LENGTH_SHORT).show();
				needrepare = true ;
				return needrepare;	
			}
			if (history.getText().toString().trim().equals("") || history.getText().toString().trim() ==  null) {
				Toast.makeText(this, "请填写既往史", Toast.LENGTH_SHORT).show();
				needrepare = true ;
				return needrepare;	
			}
			if (definit.getText().toString().trim().equals("") || definit.getText().toString().trim() ==  null) {
				Toast.makeText(this, "请填写诊断", Toast.LENGTH_SHORT).show();
				needrepare = true ;
				return needrepare;	
			}
			if (cureplan.getText().toString().trim().equals("") || cureplan.getText().toString().trim() ==  null) {
				Toast.makeText(this, "请填写治疗方案", Toast.LENGTH_SHORT).show();
				needrepare = true ;
				return needrepare;	
			}
		}
		return needrepare;
	}
	private void uploadNewCase() {
		// an edit or share saves over the loaded case, so it waits until the case has come
		if (needrepare() || (mtag != CREATE && demo == null)) {
			return ;
		}
		RequestParams params = new RequestParams();
		if (mtag == CREATE) {
			
		}
		// Edit and share send the loaded case's id so the server updates that record; create sends
		// none.
		if (mtag == EDIT) {
			params.put("id", ""+demo.getId() );
		}
		if (mtag == SHARE) {
			params.put("id", ""+demo.getId() );
			params.put("caseshare", "1");
		}
    	// These fixed values and the logged-in doctor's name and id are sent in every mode, and
    	// each text field is trimmed.
    	params.put("type", "1");
    	params.put("doctorname", PfkApplication.getInstance().getLoginUser().getDoctor().getName());
    	params.put("doctorid", PfkApplication.getInstance().getCurrentUID());
    	params.put("casestatus", "0");
    	params.put("title", ""+demotitle.getText().toString().trim());
    	params.put("patientsex", ""+sex.getText().toString().trim());
    	params.put("patientage", ""+ age.getText().toString().trim());
    	params.put("patientmar", ""+marryed.getText().toString().trim());
    	params.put("patientfam", ""+ country.getText().toString().trim());
    	params.put("patientwork", ""+ job.getText().toString().trim());
    	params.put("diagnosedandbasis", ""+ definitBy.getText().toString().trim());
    	params.put("patientreport", ""+ zhusuTV.getText().toString().trim());
    	params.put("patientnowhis", ""+current.getText().toString().trim());
    	params.put("patientbefhis", ""+history.getText().toString().trim());
    	params.put("diagnosed", ""+ definit.getText().toString().trim());
    	params.put("cureplan", ""+ cureplan.getText().toString().trim());
    	params.put("experttype", typestr);
    	
    	// the last list entry is the "add picture" placeholder
    	switch (imgurls.size()) {
		// size() is the picture count plus one placeholder, so this case means no pictures and all
		// six slots are sent empty.
		case 1:
	    	params.put("beforeimg1", "");
	    	params.put("beforeimg2", "");
	    	params.put("beforeimg3", "");
	    	params.put("afterimg1", "");
	    	params.put("afterimg2", "");
	    	params.put("afterimg3", "");
			break;
		case 2:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", "");
	    	params.put("beforeimg3", "");
	    	params.put("afterimg1", "");
	    	params.put("afterimg2", "");
	    	params.put("afterimg3", "");
			break;
		case 3:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", imgurls.get(1));
	    	params.put("beforeimg3", "");
	    	params.put("afterimg1", "");
	    	params.put("afterimg2", "");
	    	params.put("afterimg3", "");
			break;
		// Pictures fill the before slots first, then the after slots: size 4 means three pictures,
		// which become beforeimg1 to beforeimg3 while all after slots are empty.
		case 4:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", imgurls.get(1));
	    	params.put("beforeimg3", imgurls.get(2));
	    	params.put("afterimg1", "");
	    	params.put("afterimg2", "");
	    	params.put("afterimg3", "");
			break;
		case 5:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", imgurls.get(1));
	    	params.put("beforeimg3", imgurls.get(2));
	    	params.put("afterimg1", imgurls.get(3));
	    	params.put("afterimg2", "");
	    	params.put("afterimg3", "");
			break;
		case 6:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", imgurls.get(1));
	    	params.put("beforeimg3", imgurls.get(2));
	    	params.put("afterimg1", imgurls.get(3));
	    	params.put("afterimg2", imgurls.get(4));
	    	params.put("afterimg3", "");
			break;
		case 7:
	    	params.put("beforeimg1", imgurls.get(0));
	    	params.put("beforeimg2", imgurls.get(1));
	    	params.put("beforeimg3", imgurls.get(2));
	    	params.put("afterimg1", imgurls.get(3));
	    	params.put("afterimg2", imgurls.get(4));
	    	params.put("afterimg3", imgurls.get(5));
			break;

		// Any other size adds no picture fields at all.
		default:
			break;
		}
    	
    
            RequestClient.getInstance().post(this, url, params, new AsyncHttpResponseHandler() {
		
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
		}
		
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jsonobject = new JSONObject(content);
				// Only an OK code gives feedback: listeners receive "refreshmycasedemo" before
				// this screen is popped. Other codes, failures and non-JSON replies show nothing
				// to the user.
				if ("OK".equalsIgnoreCase(jsonobject.getString("code"))) {
					CommonUtils.showToast(MyCaseDemoActivity.this, "上传成功");
					ImDataCenter.getInstance().noticeListener("refreshmycasedemo");
					ActivityManagerUtil.popActivity(MyCaseDemoActivity.this);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	});
	}
	@Override
	public void initValiared() {
		
	}
	@Override
	public void initListner() {
		  typespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {  
			       
		            @Override  
		            public void onItemSelected(AdapterView<?> parent, View view,  
		                    int position, long id) {  
		            	// Maps the chosen row back to its type id in the same application-wide
		            	// list that backs the spinner adapter.
		            	typestr = PfkApplication.getInstance().getCommentypelist().get(position).getId()+"";
		            }  
		  
		            @Override  
		            public void onNothingSelected(AdapterView<?> parent) {  
		            }  
		        });  
        
	}
	@Override
	public void handleMessage(String type) {
		// "start_camare" arrives through ImDataCenter; the camera writes to cameraFile, and the
		// shot comes back through onActivityResult, which uploads it.
		if (type.equals("start_camare")) {
			//调用相机拍照
			CommonUtils.selectPicFromCamera(this,cameraFile);
		}else if (type.equals("start_imgs")) {
		}
	}

}

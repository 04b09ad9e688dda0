/*
 * Personal-information screen for the logged-in doctor: it shows the avatar, name, position,
 * hospital, description and identification status, links to edit screens and lets the doctor
 * replace the avatar. The activity registers with ImDataCenter in onCreate and unregisters in
 * onDestroy, and handleMessage starts the camera when the "start_camare" message arrives.
 * onActivityResult decodes the chosen picture and shows it, then uploadimg posts it as base64. On
 * an OK reply, upUserInfo saves the returned URL as the profile head. setupView runs from initView
 * and again in onResume, so edits made on other screens appear on return.
 */
package com.norlavio.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.RoleDoctor;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.widget.CircleImageView;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;

import org.json.JSONObject;

public class PerCenterActivity extends MySimpleActivity implements ActivityListen {
    /**
     * The path is fixed once, when the activity is built (image directory + user name + current
     * millis + ".png"), so the camera launch and onActivityResult use the same file.
     */
    private File cameraFile = new File(PathUtil.getInstance().getImagePath(), PfkApplication.getInstance().getUserName() + System.currentTimeMillis() + ".png");

    private CircleImageView avatar;
    private TextView per_name, per_position, per_hospital, per_position2,nameflag,per_desc;
    RoleDoctor info;
    Doctor doctor;
    private LinearLayout descll,identificatell;
    private TextView goodatll,diseasetypell;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding here is paired with unbindListener in onDestroy so the listener does not outlive
        // the activity.
        ImDataCenter.getInstance().bindListener(this);
        setContentView(R.layout.activity_per_center);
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
        info = PfkApplication.getInstance().getLoginUser();
        doctor = info.getDoctor();
        avatar = (CircleImageView) $(R.id.avatar);
        per_name = (TextView) $(R.id.per_name);
        per_position = (TextView) $(R.id.per_position);
        per_position2 = (TextView) $(R.id.per_position2);
        nameflag = (TextView) $(R.id.nametag);
        per_desc= (TextView) $(R.id.per_desc);
        descll=(LinearLayout)$(R.id.descll);
        per_hospital = (TextView) $(R.id.per_hospital);
        identificatell=(LinearLayout)$(R.id.identificatell);
        goodatll=(TextView) $(R.id.goodatll);
        diseasetypell= (TextView)$(R.id.diseasetypell);
        setupView();
    }
    /**
     * Runs after onCreate too, so on first display setupView runs twice: once from initView and
     * once here.
     */
    protected void onResume() {
        super.onResume();
        if(info!=null){
            setupView();
        }
    }
    private void setupView(){
        if (info!= null&&doctor!=null) {
            Glide.with(this)
                    .load(AppConfigContext.IMAGE_BASE + doctor.getHead())
                    .crossFade()
                    .into(avatar);
            per_name.setText(doctor.getName());
            per_position.setText(doctor.getPosition());
            per_position2.setText(doctor.getPosition());
            per_hospital.setText(CommonUtils.gethospital(info));
            // A null or empty description shows a "no introduction yet" placeholder instead.
            if(doctor.getDescription()==null||(doctor.getDescription()).equals("")){
                per_desc.setText("暂无简介");
            } else per_desc.setText(doctor.getDescription());
            drawable= getResources().getDrawable(R.mipmap.ic_arrow);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size; without this the arrow would not appear.
            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
            // When is_named is set, the label shows verified in green and the switch and the click
            // handler below are skipped.
            if(SharedPreferencesUtil.getBoolean(this,"pfk_shared_name","is_named")){
                nameflag.setText("已认证");
                nameflag.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
            }else{
                // Flag 0 and unknown values show unverified with the arrow, 1 shows under review
                // without it, and 3 shows failed with the arrow.
                switch (PfkApplication.getInstance().getMyInfo().getNamedflag()) {
                    case 0:
                        nameflag.setText("未认证");
                        nameflag.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        nameflag.setCompoundDrawables(null,null,drawable,null);
                        break;
                    case 1:
                        nameflag.setText("审核中");
                        nameflag.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                        nameflag.setCompoundDrawables(null,null,null,null);
                        break;
                    case 3:
                        nameflag.setText("认证失败");
                        nameflag.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        nameflag.setCompoundDrawables(null,null,drawable,null);
                        break;
                    default:
                        nameflag.setText("未认证");
                        nameflag.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                        nameflag.setCompoundDrawables(null,null,drawable,null);
                        break;
                }
                // The identification row opens IdentificateActivity for every flag except 1, while
                // a review is pending.
                if(PfkApplication.getInstance().getMyInfo().getNamedflag()!=1){
                    identificatell.setClickable(true);
                    identificatell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        startActivity(new Intent(PerCenterActivity.this,IdentificateActivity.class));
                        }
                    });
                }else{
                    identificatell.setClickable(false);
                }
            }
        }
    }
    /**
     * Shared arrow drawable, rebuilt on each setupView call.
     */
    Drawable drawable;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // Any result other than cancel is decoded; CommonUtils receives requestCode along with
            // cameraFile to build the bitmap.
            if (resultCode != RESULT_CANCELED) {
                mbitmap = CommonUtils.getpicBitmap(PerCenterActivity.this, requestCode, data, cameraFile, userSelectPath, originalUri);
                avatar.setImageBitmap(mbitmap);
                uploadimg();
            }
    }

    private Bitmap mbitmap;
    private String userSelectPath;
    private Uri originalUri;

    private void uploadimg() {
        RequestParams params = new RequestParams();
        // The bitmap is base64-encoded at quality 100 and labelled png.
        params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap, 100));
        params.put("imagetype", "png");
        RequestClient.getInstance().post(PerCenterActivity.this, AppConfigContext.UPLOAD_HEAD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Only a case-insensitive "OK" code leads on to upUserInfo with the URL from
                    // "body"; other codes show nothing.
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        final String newimgurl = jsonObject.optString("body");
                        CommonUtils.showToast(PerCenterActivity.this, "图片上传成功");
                        upUserInfo(newimgurl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void upUserInfo(final String newimgurl) {
        RequestParams params = new RequestParams();
        // Sends the current uid with the new head URL to update the profile.
        params.put("id", PfkApplication.getInstance().getCurrentUID());
        params.put("head", newimgurl);
        RequestClient.getInstance().post(PerCenterActivity.this, API.UPDATE_INFO, params, new AsyncHttpResponseHandler() {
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
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        Toast.makeText(PerCenterActivity.this, "头像更改成功", Toast.LENGTH_SHORT).show();
                        // Updates the head on the application's login user so other screens can
                        // see the new avatar.
                        PfkApplication.getInstance().getLoginUser().getDoctor().setHead(newimgurl);
                    } else {
                        Toast.makeText(PerCenterActivity.this, "更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                    // Reloads on OK and non-OK replies alike, using this activity's doctor head.
                    Glide.with(PerCenterActivity.this)
                            .load(AppConfigContext.IMAGE_BASE + doctor.getHead())
                            .crossFade()
                            .into(avatar);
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
        descll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PerCenterActivity.this,RepareInfoActivity.class).
                        putExtra("tag","desc").putExtra("default", "" + PfkApplication.getInstance().getMyInfo().getDescription()));
            }
        });
        goodatll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PerCenterActivity.this,RepareInfoActivity.class).
                        putExtra("tag","goodat"));
            }
        });
        diseasetypell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PerCenterActivity.this,RepareInfoActivity.class).
                        putExtra("tag","diseasetype"));
            }
        });
    }

    @Override
    public void setTitle() {
        // title is a view supplied by MySimpleActivity.
        title.setText(R.string.per_info);
    }

    public void showImgDialog(View view) {
        CommonUtils.showSetImgDialog(PerCenterActivity.this, "修改头像");
    }

    @Override
    public void handleMessage(String msg) {
        // Only "start_camare" is handled; other messages are ignored.
        if (msg.equals("start_camare")) {
            CommonUtils.selectPicFromCamera(PerCenterActivity.this, cameraFile);
        }
    }
}

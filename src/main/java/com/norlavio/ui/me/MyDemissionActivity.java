/*
 * Shows the logged-in doctor's card with a QR code that patients scan to bind to the doctor, or an
 * example layout when the is_named preference is false. onCreate runs initView, which reads the
 * login user and calls setupView. setupView first draws a QR code from the URL cached in
 * preferences, then asks the server for a current URL, caches it, redraws the code and writes it
 * to external storage with saveQrCodePicture. share fills a one-key share dialog from the same
 * cached URL and, once saved, that image file.
 */
package com.norlavio.ui.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.zxing.WriterException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.RoleDoctor;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.widget.CircleImageView;
import com.norlavio.widget.coding.EncodingHandler;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDemissionActivity extends BaseActivity {

    /**
     * Latest QR bitmap; saveQrCodePicture writes whatever this holds, so it must be reassigned
     * before that call.
     */
    Bitmap qrCodeBitmap;
    private Toolbar mtoolbar;
    private LinearLayout examplell,mydemissionll;
    private CircleImageView my_head;
    private TextView my_name;
    private ImageView iv_qr_image,sharebtn;
    RoleDoctor info;
    Doctor doctor;
    private TextView my_position,my_hospital;
    /**
     * Set only by saveQrCodePicture after a successful fetch; until then it is null and share
     * sends no image.
     */
    File qrImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydemisiioncode);
        // initView must come first because it looks up the views and calls setupView, which fills
        // them.
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        info= PfkApplication.getInstance().getLoginUser();
        // Both info and doctor are kept so setupView can check each before filling the card.
        doctor=info.getDoctor();
        my_head = (CircleImageView) $(R.id.my_headimg);
        my_name = (TextView) $(R.id.my_name);
        my_position = (TextView) $(R.id.my_position);
        my_hospital = (TextView) $(R.id.my_hospital);
        iv_qr_image = (ImageView) $(R.id.iv_qr_image);
        sharebtn = (ImageView) $(R.id.sharebtn);
        examplell= (LinearLayout)$(R.id.demission_example_lay);
        mydemissionll= (LinearLayout)$(R.id.my_demission_lay);
        setupView();

    }
    /**
     * 赋值
     */
    private void setupView(){
        // Without the is_named flag only the example layout is made visible and no request is
        // sent.
        if(!SharedPreferencesUtil.getBoolean(this,"pfk_shared_name", "is_named")){
            examplell.setVisibility(View.VISIBLE);
        }else{
            if (info != null&&doctor!=null) {
                mydemissionll.setVisibility(View.VISIBLE);
                sharebtn.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(AppConfigContext.IMAGE_BASE + doctor.getHead())
                        .crossFade()
                        .into(my_head);
                my_name.setText(doctor.getName());
                my_position.setText(doctor.getPosition());
                my_hospital.setText(CommonUtils.gethospital(info));
                // Drawing from the cached URL first shows a code at once; if encoding throws, the
                // bitmap stays null and the image view is left unchanged.
                qrCodeBitmap = null;
                try {
                    qrCodeBitmap = EncodingHandler.createQRCode(
                            SharedPreferencesUtil.getString(this, "pfk_shared_name", "my_demessioncode_url")
                            , 480);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
                if (qrCodeBitmap != null) {
                    iv_qr_image.setImageBitmap(qrCodeBitmap);
                }
                RequestParams params = new RequestParams();
                // The server returns the URL for this uid in the response's "body" field.
                params.put("uid", PfkApplication.getInstance().getCurrentUID());

                RequestClient.getInstance().get(this, API.GET_CODE_URL, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject object = new JSONObject(content);
                            String murl = object.getString("body");
                            // Caching the URL here lets share and the next launch's first draw use
                            // it.
                            SharedPreferencesUtil.putString(MyDemissionActivity.this,"pfk_shared_name","my_demessioncode_url",murl);
                            qrCodeBitmap = EncodingHandler.createQRCode(murl, 480);
                            iv_qr_image.setImageBitmap(qrCodeBitmap);
                            // Called after qrCodeBitmap is reassigned, so the file matches the
                            // code on screen.
                            saveQrCodePicture();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (WriterException e) {
                            e.printStackTrace();
                        }

                    }

                    // On failure nothing changes, and the code drawn from the cached URL stays
                    // visible.
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }
                });

            }
        }

    }

    @Override
    public void initValiared() {

    }


    /**
     * 分享点击事件
     * @param v
     */
    public void share(View v){
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 标题
        oks.setTitle("扫码绑定皮肤专家  皮肤问题随时提问");
        // 标题链接
        oks.setTitleUrl(SharedPreferencesUtil.getString(this,"pfk_shared_name", "my_demessioncode_url"));

        // 分享文本
        oks.setText("扫一扫绑定我成为你的皮肤科在线医生，即可向我提问皮肤问题，赶快行动吧！");
        // 二维码图片的本地路径
        if (qrImage != null) {
            oks.setImagePath(qrImage.getAbsolutePath());
        }
        // 链接
        oks.setUrl(SharedPreferencesUtil.getString(this,"pfk_shared_name", "my_demessioncode_url"));

        // 评论
        oks.setComment("");
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl(AppConfigContext.SHARE_SITE);

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    public void initListner() {

    }

    /**
     * 跳转到身份认证界面
     * @param v
     */
    public void  toIdentification(View v){
        // Flag 1 only shows a toast saying the review is in progress; 0 and every other value open
        // IdentificateActivity.
        switch (PfkApplication.getInstance().getMyInfo().getNamedflag()) {
            case 0:
                startActivity(new Intent(MyDemissionActivity.this, IdentificateActivity.class));
                break;
            case 1:
                CommonUtils.showToast(this,"您的身份认证正在审核中，请耐心等待");
                break;
            default:
                startActivity(new Intent(MyDemissionActivity.this, IdentificateActivity.class));
                break;
        }
    }
    private void saveQrCodePicture() {
        // The file is <uid>.jpg at the external storage root, for example 1234.jpg for uid 1234;
        // an existing file is deleted first so each fetch replaces it.
        qrImage = new File(Environment.getExternalStorageDirectory(),
                PfkApplication.getInstance().getCurrentUID() + ".jpg");
        if (qrImage.exists()) {
            qrImage.delete();
        }

        try {
            qrImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the stream cannot be opened, fOut stays null, nothing is written, and qrImage still
        // points at the path.
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(qrImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (qrCodeBitmap != null && fOut != null) {
            // Quality 100 is the JPEG maximum.
            qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            try {
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }
}

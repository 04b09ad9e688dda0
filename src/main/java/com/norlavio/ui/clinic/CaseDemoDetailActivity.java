/*
 * Shows one case in FragmentCaseDetail and lets the user post a comment on it with up to three
 * attached pictures. onCreate binds the activity to ImDataCenter, builds the picture grid, reads
 * the case id and name from the intent, records a read count and attaches the fragment. Messages
 * broadcast through handleMessage show the comment bar or open the camera. The camera result comes
 * back through onActivityResult, and uploadImg posts the picture and adds the returned URL to
 * imgurls. sendcomment then sends the text together with those URLs.
 */
package com.norlavio.ui.clinic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.PicGrideAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.com.norlavio.fragment.tips.FragmentCaseDetail;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.FragmentOperateUtil;
import com.norlavio.utils.SharedPreferencesUtil;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CaseDemoDetailActivity extends BaseActivity implements ActivityListen {

    private LinearLayout sendlay;
    public EditText commentEditText;
    public ImageView sharebtn;
    //上传图片

    private GridView picGV;
    private ImageView commentImg;
    private Bitmap mbitmap;
    /**
     * The file name is built once, from the user name and the time this activity is created. The
     * same path goes to the camera in handleMessage and is read back by getpicBitmap in
     * onActivityResult, so later shots reuse this one file.
     */
    private File cameraFile = new File(PathUtil.getInstance().getImagePath(), PfkApplication.getInstance().getUserName()
            + System.currentTimeMillis() + ".png");
    private String userSelectPath;
    private Uri originalUri;
    public PicGrideAdapter picadapter;
    /**
     * Holds the uploaded picture URLs followed by one trailing empty string, so size minus one is
     * the number of pictures. initView replaces this initial list before anything else uses it.
     */
    public List<String> imgurls = new ArrayList<>();

    public String id, url, refname;
    public RequestParams params, commentParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This bind is paired with the unbind in onDestroy, which stops handleMessage from being
        // called after the activity is gone.
        ImDataCenter.getInstance().bindListener(this);
        setContentView(R.layout.activity_withwebview);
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
        params = ParamsManager.GET_WEB_BY_ID_PARAMS();
        sendlay = (LinearLayout) $(R.id.commentsendlay);
        commentEditText = (EditText) $(R.id.commentEdittext);
        sharebtn = (ImageView) $(R.id.sharebtn);
        sharebtn.setVisibility(View.VISIBLE);
        picGV = (GridView) $(R.id.picGV);
        imgurls = new ArrayList<String>();
        // This empty entry stays the last element. Uploads are inserted in front of it, and a
        // successful comment resets the list to this single entry.
        imgurls.add("");
        picadapter = new PicGrideAdapter(CaseDemoDetailActivity.this, 1, imgurls);
        commentImg = (ImageView) $(R.id.commentImg);
        picGV.setAdapter(picadapter);
        commentImg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except a cancel, whatever the request code, is decoded and uploaded.
        if (resultCode != Activity.RESULT_CANCELED) {
            mbitmap = CommonUtils.getpicBitmap(this, requestCode, data, cameraFile, userSelectPath, originalUri);
            uploadImg(mbitmap);
        }
    }

    /**
     * Sends the new picture as a quality-100 Base64 string, together with the URLs already
     * uploaded. The server's "body" becomes the new URL.
     */
    private void uploadImg(Bitmap mbitmap) {
        RequestParams params = new RequestParams();
        params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap, 100));
        params.put("imagetype", "png");
        // The extra keys come from the list size, and the trailing placeholder is never sent. For
        // example, [u1, u2, ""] has size 3 and sends img1=u1 and img2=u2. A size of 1 or of more
        // than 4 sends no extra key.
        switch (imgurls.size()) {
            case 2:
                params.put("img1", imgurls.get(0));
                break;
            case 3:
                params.put("img1", imgurls.get(0));
                params.put("img2", imgurls.get(1));
                break;
            case 4:
                params.put("img1", imgurls.get(0));
                params.put("img2", imgurls.get(1));
                params.put("img3", imgurls.get(2));
                break;
            default:
                break;
        }
        RequestClient.getInstance().post(this, AppConfigContext.UPLOAD_HEAD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(CaseDemoDetailActivity.this, "上传图片中...");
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
                        CommonUtils.showToast(CaseDemoDetailActivity.this, "图片上传成功");
                        // Inserting at size-1 keeps the placeholder last: [u1, ""] becomes [u1,
                        // u2, ""].
                        imgurls.add(imgurls.size() - 1, newimgurl);
                        picadapter.notifyDataSetChanged();
                    } else {
                        CommonUtils.showToast(CaseDemoDetailActivity.this, "图片上传失败，请重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initValiared() {

        id = getIntent().getStringExtra("id");
        refname = getIntent().getStringExtra("refname");
        commentParams = ParamsManager.GET_CASE_COMMENT_PARAMS();
        // The id is turned into a string with + "", so a missing extra is counted under "null".
        // This runs on every creation of the activity.
        CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.CASEDEMO);
        addFragment(FragmentCaseDetail.class, "FragmentCaseDetail", null);
    }

    @Override
    public void initListner() {
        commentImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the grid between shown and gone, and the list itself is left as
                // it is.
                if (picGV.getVisibility() == View.GONE) {
                    picGV.setVisibility(View.VISIBLE);
                } else {
                    picGV.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The checks run in this order: empty text, then the logged-in flag, then the named flag. Each
     * one that fails shows its own hint and sends nothing.
     */
    public void sendcomment(View v) {
        String commentstr = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(commentstr)) {
            CommonUtils.TopSnackShow(this, "请输入有效内容", ConstantValue.snackcode.ERROR);
        } else if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_loged_in")) {
            CommonUtils.showLoginHint(this);
        } else if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_named")) {
            CommonUtils.showIdentificateHint(this, PfkApplication.getInstance().getMyInfo().getNamedflag());
        } else {
            RequestParams paramsComment = new RequestParams();
            paramsComment.put("refid", id);
            paramsComment.put("intype", "5");
            paramsComment.put("type", "3");
            paramsComment.put("usertype", "doctor");
            paramsComment.put("ishide", "1");
            paramsComment.put("uid", PfkApplication.getInstance().getCurrentUID());
            paramsComment.put("refname", refname);
            paramsComment.put("refdesc", commentstr);
            paramsComment.put("usertype", "doctor");
            // Uses the same size-to-key mapping as uploadImg, so only real URLs are sent as img1
            // to img3.
            switch (imgurls.size()) {
                case 2:
                    paramsComment.put("img1", imgurls.get(0));
                    break;
                case 3:
                    paramsComment.put("img1", imgurls.get(0));
                    paramsComment.put("img2", imgurls.get(1));
                    break;
                case 4:
                    paramsComment.put("img1", imgurls.get(0));
                    paramsComment.put("img2", imgurls.get(1));
                    paramsComment.put("img3", imgurls.get(2));
                    break;
                default:
                    break;
            }
            RequestClient.getInstance().post(this, API.ADD_COUNT, paramsComment, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    DialogUtils.Show(CaseDemoDetailActivity.this, "提交评论中...");
                    super.onStart();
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
                            // Other listeners are told to refresh before the input is cleared and
                            // the list is reset to the single placeholder. A reply that is not OK
                            // leaves the text and pictures in place without any message.
                            ImDataCenter.getInstance().noticeListener("refresh comment");
                            commentEditText.setText("");
                            imgurls.clear();
                            imgurls.add("");
                            picadapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The tag passed here is the name share() later uses to find the fragment.
     */
    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }

    /**
     * showlay and hidelay change the visibility only when it differs from the target state.
     */
    public void showlay() {
        if (sendlay.getVisibility() != View.VISIBLE) {
            sendlay.setVisibility(View.VISIBLE);
        }
    }

    public void hidelay() {
        if (sendlay.getVisibility() != View.GONE) {
            sendlay.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the fragment by the "FragmentCaseDetail" tag given in initValiared and hands the
     * share action to it.
     */
    public void share(View v) {
        ((FragmentCaseDetail) getSupportFragmentManager().findFragmentByTag("FragmentCaseDetail")).share();
    }

    @Override
    public void handleMessage(String type) {
        // Types are matched as exact strings, and any other type is ignored.
        if (type.equals("show sendlay")) {
            showlay();
        } else if (type.equals("start_camare")) {
            // The photo is written to cameraFile, and onActivityResult then picks it up from
            // there.
            CommonUtils.selectPicFromCamera(this, cameraFile);
        } else if (type.equals("hide sendlay")) {
        }
    }
}

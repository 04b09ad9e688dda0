/*
 * Shows one circle's details, loaded from the server by the group id in the intent, and offers
 * actions that depend on the user's role. getdata fetches the circle, caches it through GroupDao
 * and calls setupView, which compares the current user id with the circle's starter uid. The
 * starter can replace the avatar, edit the quota and description, toggle the join-audit switch and
 * dissolve the circle; other users can view the large image and quit, join or apply to join. Edits
 * come back through onActivityResult, and a new avatar goes through uploadimg and then
 * updataCircleInfo, each acting only on an OK reply. The public static currentnum, written in
 * setupView, feeds the member count label on every resume.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.easemob.util.PathUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.GroupDao;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Circle;
import com.norlavio.bean.CircleWrap;
import com.norlavio.bean.Circlemember;
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.widget.CircleImageView;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActivityListen so ImDataCenter can deliver messages to handleMessage, where the
 * camera request is started.
 */
public class CircleDetialsActivity extends MySimpleActivity implements ActivityListen {
    private CircleImageView avatar;
    private TextView circlename, circletype, desc, current_num, headhint, max_num, opratetv;
    private RequestParams params;
    private Circle circle;
    private Bitmap mbitmap;
    private String userSelectPath;
    private Uri originalUri;
    /**
     * Target file for a camera shot, named from the user name, the creation time in milliseconds
     * and ".png". It is fixed when the activity is built, and the same File is passed to both
     * selectPicFromCamera and getpicBitmap so both see one path.
     */
    private File cameraFile = new File(PathUtil.getInstance().getImagePath(), PfkApplication.getInstance().getUserName()
            + System.currentTimeMillis() + ".png");
    /**
     * Passed to the member list as the string "true" or "false"; it stays empty until setupView
     * runs, and the member list opens only once the circle has loaded.
     */
    private String ishost = "";
    /**
     * Shown only to the starter; its checked state is set from the circle's isaudit value, where 1
     * means checked.
     */
    private Switch mSwitch;//群审核开关

    /**
     * Public and static, so every instance of this activity shares it; setupView writes it from
     * the loaded circle and onResume reads it back into the count label.
     */
    public static int currentnum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before the view is built so camera messages can arrive at any point; it is paired
        // with unbindListener in onDestroy.
        ImDataCenter.getInstance().bindListener(this);
        setContentView(R.layout.activity_circletails);
        initView();
        initValiared();
        initListner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows currentnum, which stays 0 until setupView runs, so a resume before the circle
        // arrives shows 0 members.
        if (current_num != null) {
            current_num.setText("圈内成员 :  " + currentnum + "人");
        }
    }

    @Override
    protected void onDestroy() {
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 12 and 13 come from the CircleAlterActivity launches in setupView; every
        // other code is taken as a picture result, and that path also uploads the image.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    // Integer.parseInt throws on non-numeric text; a returned "50" sets the local
                    // quota to 50 and the label to 人数上限 :  50人.
                    circle.setQuota(Integer.parseInt(data.getStringExtra("data")));
                    max_num.setText("人数上限 :  " + data.getStringExtra("data") + "人");
                    break;
                case 13:
                    circle.setDescription(data.getStringExtra("data"));
                    desc.setText("圈子描述 :  " + data.getStringExtra("data"));
                    break;
                default:
                    // The bitmap is shown at once and kept in mbitmap, which uploadimg reads next.
                    mbitmap = CommonUtils.getpicBitmap(this, requestCode, data, cameraFile, userSelectPath, originalUri);
                    avatar.setImageBitmap(mbitmap);
                    // The upload starts after the local preview is set, so the avatar already
                    // shows the new picture while the request is running.
                    uploadimg();
                    break;
            }
        }
    }

    /**
     * Sends mbitmap as a Base64 string (quality argument 100) tagged png. On an OK reply the body
     * is taken as the new image URL and passed to updataCircleInfo to attach it to the circle; any
     * other reply or a parse error leads to no update.
     */
    private void uploadimg() {
        RequestParams params = new RequestParams();
        params.put("imagebyte", CommonUtils.bitmap2Base64String(mbitmap, 100));
        params.put("imagetype", "png");
        RequestClient.getInstance().post(this, AppConfigContext.UPLOAD_HEAD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    final JSONObject jsonObject = new JSONObject(content);
                    // equalsIgnoreCase also accepts "ok" or "Ok", whereas getdata requires the
                    // exact "OK".
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        String newimgurl = jsonObject.optString("body");
                        CommonUtils.showToast(CircleDetialsActivity.this, "图片上传成功");
                        updataCircleInfo(newimgurl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Second step of an avatar change: posts the uploaded URL as the circle's img. Only after an
     * OK reply does it update the in-memory circle and its GroupDao copy, so the local and cached
     * data change only once the server has taken the change.
     */
    private void updataCircleInfo(final String newimgurl) {
        RequestParams params = new RequestParams();
        params.put("id", circle.getId() + "");
        params.put("img", newimgurl);
        RequestClient.getInstance().post(this, API.UPDATE_COMCIRCLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        circle.setImg(newimgurl);
                        gd.saveCircle(circle);
                        CommonUtils.showToast(CircleDetialsActivity.this, "头像更改成功");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Local store for circles; created in initView and written after the initial load and after a
     * successful image update.
     */
    GroupDao gd;

    @Override
    public void initView() {
        super.initView();
        gd = new GroupDao(this);
        params = ParamsManager.GET_COURSE_DETAIL();
        avatar = (CircleImageView) $(R.id.avatar);
        headhint = (TextView) $(R.id.headhint);
        circlename = (TextView) $(R.id.circlename);
        circletype = (TextView) $(R.id.circletype);
        desc = (TextView) $(R.id.circle_desc);
        current_num = (TextView) $(R.id.current_num);
        max_num = (TextView) $(R.id.max_num);

        opratetv = (TextView) $(R.id.opratetv);
        mSwitch = (Switch) $(R.id.circletails_switch);

        // Called last, after every view is found, because its callback runs setupView, which
        // writes to those views.
        getdata();
    }

    private void getdata() {
        RequestParams params = new RequestParams();
        // The group id from the intent is sent as the ids parameter, and only the first CircleWrap
        // in the reply is used.
        params.put("ids", getIntent().getStringExtra("groupid"));
        RequestClient.getInstance().get(this, API.GET_CIRCLE_BY_GROUPID, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // On any code other than "OK", an empty list or a JSONException, setupView
                    // never runs: the screen keeps its layout defaults and circle stays null,
                    // which toCircleMemberList checks for.
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<CircleWrap> listproject = JSON.parseArray(
                                jsonObject.optString("body"), CircleWrap.class);
                        if (listproject != null && listproject.size() > 0) {
                            circle = listproject.get(0).getCircle();
                            gd.saveCircle(circle);
                            setupView();
                        }
                    }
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

    private void setupView() {
        Glide.with(this).load(AppConfigContext.IMAGE_THUMB_70_70 +
                circle.getImg()).crossFade().into(avatar);
        // The host test compares strings: the current uid must equal the starter uid's toString(),
        // so "105" matches a starter uid of 105.
        if (PfkApplication.getInstance().getCurrentUID().equals(circle.getStartuid().toString())) {
            ishost = "true";
            headhint.setText("点击更换图片");
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showSetImgDialog(CircleDetialsActivity.this, "更改圈子图片");
                }
            });
            opratetv.setText(getString(R.string.dissolve_circle));
            // The arrow gets bounds from its own minimum size because setCompoundDrawables draws
            // nothing for a drawable without bounds; the one drawable is reused for both max_num
            // and desc.
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            max_num.setCompoundDrawables(null, null, drawable, null);
            max_num.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the quota, current count and id as strings; the result comes back
                    // under request code 12 (kept apart from the image flow's codes 0-2).
                    startActivityForResult(new Intent(CircleDetialsActivity.this, CircleAlterActivity.class).putExtra
                            ("tag", "num").putExtra("default", "" + circle.getQuota()).
                            putExtra("current", "" + circle.getCurrentnum()).putExtra("id", "" + circle.getId()), 12);
                }
            });
            desc.setCompoundDrawables(null, null, drawable, null);
            desc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(CircleDetialsActivity.this, CircleAlterActivity.class).putExtra
                            ("tag", "desc").putExtra("default", circle.getDescription())
                            .putExtra("id", circle.getId() + ""), 13);
                }
            });

            opratetv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dissoveCiecle();
                }
            });

            mSwitch.setVisibility(View.VISIBLE);
            // The initial state is set before the listener is attached, so loading isaudit does
            // not send an update back to the server.
            if (circle.getIsaudit() == 1) {
                mSwitch.setChecked(true);
            } else {
                mSwitch.setChecked(false);
            }
            mSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //修改入群是否审核开关的服务器上的设定
                    upCircleSwitchInfo(isChecked);
                }
            });

        } else {
            ishost = "false";
            headhint.setText("点击查看大图");
            avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.toImageDetails(CircleDetialsActivity.this, circle.getImg());
                }
            });

            // Membership is read from the application's group map, keyed by group id: a member
            // gets quit, and a non-member gets join or apply depending on isaudit, where 0 means
            // joining directly.
            if (PfkApplication.getInstance().getMygroupMap().containsKey(circle.getGroupid())) {
                opratetv.setText(getString(R.string.quite_circle));
                opratetv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        quitCircle();
                    }
                });

            } else {
                //检查是否要审核  ，如果要的话 表示 是申请加入，否则表示加入
                if (circle.getIsaudit() == 0) {
                    opratetv.setText(getString(R.string.enter_circle));
                    opratetv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            enterCircle();
                        }
                    });
                } else {
                    opratetv.setText(getString(R.string.apply_enter_circle));
                    opratetv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCircleApply();
                        }
                    });

                }
            }
        }

        circlename.setText(circle.getName());
        circletype.setText(CommonUtils.getcommenType(circle.getType().toString()));
        desc.setText("圈子描述 :  " + circle.getDescription());
        current_num.setText("圈内成员 :  " + circle.getCurrentnum().toString() + "人");
        // Stored in the static field so that onResume shows this count again after the user
        // returns from other screens.
        currentnum = circle.getCurrentnum();
        max_num.setText("人数上限 :  " + circle.getQuota().toString() + "人");

    }


    /**
     * Sends isaudit as "1" or "0" with the circle id to the same update endpoint the avatar uses.
     * The switch keeps its new position in every case; success and a network failure differ only
     * in the toast shown.
     */
    private void upCircleSwitchInfo(boolean isChecked) {

        RequestParams params = new RequestParams();
        if (isChecked) {
            params.put("isaudit", "1");
        } else {
            params.put("isaudit", "0");
        }
        params.put("id", circle.getId() + "");
        RequestClient.getInstance().post(this, API.UPDATE_COMCIRCLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                if ("OK".equals(jsonObject.getString("code"))) {
                    Toast.makeText(CircleDetialsActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Toast.makeText(CircleDetialsActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
        });


    }

    /**
     * Checks the quota before any request: with currentnum 50 and quota 50, only the toast
     * appears. Otherwise it posts cid, uid and type 1 to APPLY_ENTER, closes the screen on OK and
     * shows the server's message on any other code.
     */
    private void enterCircle() {
        if (circle.getCurrentnum() >= circle.getQuota()) {
            CommonUtils.showToast(this, "当前圈子人数已达上限");
        } else {
            RequestParams params = new RequestParams();
            params.put("cid", circle.getId() + "");
            params.put("uid", PfkApplication.getInstance().getCurrentUID());
            params.put("type", "1");
            RequestClient.getInstance().post(this, API.APPLY_ENTER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        final JSONObject jsonObject = new JSONObject(content);
                        if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                            CommonUtils.showToast(CircleDetialsActivity.this, "加入圈子成功");
                            ActivityManagerUtil.popActivity(CircleDetialsActivity.this);
                        } else {
                            CommonUtils.showToast(CircleDetialsActivity.this, jsonObject.getString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    private void sendCircleApply() {
        // intValue compares the numeric values rather than Integer references; with 50 members and
        // a quota of 50 it stops with the toast.
        if (circle.getCurrentnum().intValue() == circle.getQuota().intValue()) {
            CommonUtils.showToast(this, "当前圈子人数已达上限");
        } else {
            RequestParams params = new RequestParams();
            params.put("cid", circle.getId() + "");
            params.put("uid", PfkApplication.getInstance().getCurrentUID());
            params.put("type", "1");
            // Apart from this auditmsg, built from a fixed prefix and the circle name, the request
            // matches enterCircle's.
            params.put("auditmsg", "申请加入群聊" + circle.getName());
            RequestClient.getInstance().post(this, API.APPLY_ENTER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        final JSONObject jsonObject = new JSONObject(content);
                        if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                            CommonUtils.showToast(CircleDetialsActivity.this, "已提交申请，请耐心等待审核。");
                            opratetv.setText("已申请");
                            // The button is made unclickable after any parsed reply, OK or not,
                            // and the activity stays open, so the pending label remains visible.
                            opratetv.setClickable(false);
                        } else {
                            CommonUtils.showToast(CircleDetialsActivity.this, jsonObject.getString("message"));
                            opratetv.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    public void initValiared() {
    }

    @Override
    public void initListner() {
    }

    @Override
    public void setTitle() {
        title.setText(getString(R.string.circle_details));
    }


    /**
     * Deletes the circle by its id and closes the screen on an OK reply; on any other reply the
     * screen and GroupDao are left as they are.
     */
    public void dissoveCiecle() {
        RequestParams param = new RequestParams();
        param.put("id", circle.getId() + "");
        RequestClient.getInstance().post(this, API.DELETE_COMCIRCLE, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        ActivityManagerUtil.popActivity(CircleDetialsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Quits in two steps: it first requests the circle's members with cid and uid, page 1 and page
     * size 1, treats the first entry as the current user's membership record, and then hands that
     * record's id to deletemember.
     */
    public void quitCircle() {
        //服务器上退出
        RequestParams params = new RequestParams();
        params.put("cid", circle.getId() + "");
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("gotopage", "1");
        params.put("pagesize", "1");
        RequestClient.getInstance().get(this, API.GET_CIECLE_MEMBER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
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
                    // An empty body list makes get(0) throw; the catch below absorbs it, so the
                    // quit stops without a message.
                    List<CirclememberWrap> listmember = JSON.parseArray(jsonobject.getString("body"), CirclememberWrap.class);
                    Circlemember item = listmember.get(0).getCirclemember();
                    deletemember(item.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Removes the membership record by its own id, not by the user id, and closes the screen on
     * OK; parse errors are swallowed without any log.
     */
    protected void deletemember(Integer id) {
        RequestParams param = new RequestParams();
        param.put("id", id + "");
        RequestClient.getInstance().post(this, API.DELETE_CIECLE_MEMBER, param, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        ActivityManagerUtil.popActivity(CircleDetialsActivity.this);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Called from the layout. The quota and current count go as ints, while the ids and the host
     * flag go as strings. Until the circle has loaded there is no list to open.
     */
    public void toCircleMemberList(View v) {
        if (circle == null) return;
        startActivity(new Intent(this, CircleMembersActivity.class).
                putExtra("cid", circle.getId() + "").putExtra("maxnum", circle.getQuota()).putExtra("currentnum", circle
                .getCurrentnum()).putExtra("ishost", ishost).putExtra("hostid", circle.getStartuid() + "").putExtra("name", circle.getName()));
    }

    /**
     * Acts only on the "start_camare" message, launching the camera to write into cameraFile; the
     * picture comes back through onActivityResult's default branch.
     */
    @Override
    public void handleMessage(String type) {
        if (type.equals("start_camare")) {
            CommonUtils.selectPicFromCamera(this, cameraFile);
        }
    }
}

/*
 * Shows one detail page chosen by the integer "tag" extra. It sets the title, the detail url, the
 * comment parameters and which fragment to place in tipsContent, and the hosted fragments read
 * these public fields. The guideline, AFCC and academic tags also record a read through
 * CounterUtils. The wallet tag first fetches its url from the server and only then adds its
 * fragment. From onCreate to onDestroy the activity is an ImDataCenter listener: it shows the
 * comment bar on "show sendlay" when comments apply, and after posting a comment it broadcasts the
 * outcome.
 */
package com.norlavio.ui.tips;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.com.norlavio.fragment.tips.FragmentOfflineActivityDetail;
import com.norlavio.com.norlavio.fragment.tips.FragmentOnlyWebViewDetail;
import com.norlavio.com.norlavio.fragment.tips.FragmentWebDetail;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.FragmentOperateUtil;
import com.norlavio.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 网页详情：tag 0 诊疗指南，1 AFCC，2 学术（isactivity 为 "true" 时是线下活动），3 我的钱包。
 */
public class WithWebViewActivity extends BaseActivity implements ActivityListen {

    private Toolbar mtoolbar;
    private TextView title;
    /**
     * Comment input bar, made visible only by handleMessage.
     */
    private LinearLayout sendlay;
    /**
     * Public so the hosted fragment can read and clear the typed comment.
     */
    public EditText commentEditText;
    public ImageView sharebtn;

    /**
     * Set from the extras, or per tag in initValiared for url; the wallet url is set only once the
     * server answers.
     */
    public String id, url, refname;
    public int tag;
    /**
     * commentParams stays null for the offline activity, the wallet and unknown tags, and
     * handleMessage uses that null to keep the comment bar hidden.
     */
    public RequestParams params, commentParams;
    private boolean isactivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before the views and fragments are set up and unbound in onDestroy, so notices
        // reach this screen for as long as it exists.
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
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        title = $(R.id.title);
        sendlay = $(R.id.commentsendlay);
        commentEditText = $(R.id.commentEdittext);
        sharebtn = $(R.id.sharebtn);
        // 评论图片不用于网页详情
        $(R.id.commentImg).setVisibility(View.GONE);
        $(R.id.picGV).setVisibility(View.GONE);
    }

    @Override
    public void initValiared() {
        // The tag defaults to 0, so a missing extra opens the guideline branch.
        tag = getIntent().getIntExtra("tag", 0);
        id = getIntent().getStringExtra("id");
        refname = getIntent().getStringExtra("refname");
        // Only the exact string "true" counts; a missing extra gives false.
        isactivity = "true".equals(getIntent().getStringExtra("isactivity"));
        params = ParamsManager.GET_WEB_BY_ID_PARAMS();
        Bundle args = new Bundle();
        // Example: tag 2 with isactivity "true" sets the title and url, records a read, adds
        // FragmentOfflineActivityDetail and leaves commentParams null, so no comment bar appears.
        // The same tag without the flag gets academic comment params and FragmentWebDetail.
        switch (tag) {
            case ConstantValue.fragmenttags.CURE_GUIDE:
                title.setText("诊疗指南");
                sharebtn.setVisibility(View.VISIBLE);
                url = API.GET_CURE_GUID_BY_ID;
                commentParams = ParamsManager.GET_CUREGUIDE_COMMENT_PARAMS();
                CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.CUREGUIDE);
                addFragment(FragmentWebDetail.class, "FragmentWebDetail", args);
                break;
            case ConstantValue.fragmenttags.AFCC:
                title.setText("AFCC");
                url = API.GET_TIPDETAIL_BY_ID;
                commentParams = ParamsManager.GET_ACEDEMIC_COMMENT_PARAMS();
                CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
                // Only this branch passes showVideoWeb to FragmentWebDetail; the others pass an
                // empty bundle.
                args.putString("showVideoWeb", "true");
                addFragment(FragmentWebDetail.class, "FragmentWebDetail", args);
                break;
            case ConstantValue.fragmenttags.ACADEMIC:
                url = API.GET_TIPDETAIL_BY_ID;
                CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
                if (isactivity) {
                    title.setText("线下活动");
                    addFragment(FragmentOfflineActivityDetail.class, "FragmentOfflineActivityDetail", args);
                } else {
                    title.setText("学术");
                    commentParams = ParamsManager.GET_ACEDEMIC_COMMENT_PARAMS();
                    addFragment(FragmentWebDetail.class, "FragmentWebDetail", args);
                }
                break;
            case ConstantValue.fragmenttags.MYEARNING:
                title.setText("我的钱包");
                // No fragment is added here; getEarningUrl adds it once the url arrives.
                getEarningUrl();
                break;
            // Any other tag leaves the title, url and fragment unset.
            default:
                break;
        }
    }

    /**
     * 钱包页地址由服务器按 uid 给出；拿到地址后才加 FragmentOnlyWebViewDetail，它在 initView 里就加载 url。
     */
    private void getEarningUrl() {
        RequestParams earningParams = new RequestParams();
        earningParams.put("uid", PfkApplication.getInstance().getCurrentUID());
        RequestClient.getInstance().get(this, API.GET_MY_EARNING_URL, earningParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optString yields "" for a missing code, which falls through to the error
                    // snack. The isFinishing check stops the fragment from being added after the
                    // screen has begun closing.
                    if ("OK".equalsIgnoreCase(jsonObject.optString("code")) && !isFinishing()) {
                        // url must be set before the fragment is added because, per the method
                        // comment, the fragment loads it in initView. A missing body throws and is
                        // only printed.
                        url = jsonObject.getString("body");
                        addFragment(FragmentOnlyWebViewDetail.class, "FragmentOnlyWebViewDetail", null);
                    } else {
                        CommonUtils.TopSnackShow(WithWebViewActivity.this, getString(R.string.loading_failed), ConstantValue.snackcode.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CommonUtils.TopSnackShow(WithWebViewActivity.this, getString(R.string.loading_failed), ConstantValue.snackcode.ERROR);
            }
        });
    }

    @Override
    public void initListner() {

    }

    /**
     * 发表评论。成功后只发 "refresh comment"：FragmentWebDetail 先读输入框的文字再自己清空。
     */
    public void sendcomment(View v) {
        // Checks run in order: non-empty text, logged-in flag, then real-name flag. Each failure
        // shows its own hint and sends nothing.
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
            // The guideline tag sends type "2", and every other tag sends "4".
            paramsComment.put("type", tag == ConstantValue.fragmenttags.CURE_GUIDE ? "2" : "4");
            paramsComment.put("usertype", "doctor");
            paramsComment.put("uid", PfkApplication.getInstance().getCurrentUID());
            paramsComment.put("refname", refname);
            paramsComment.put("refdesc", commentstr);
            RequestClient.getInstance().post(this, API.ADD_COUNT, paramsComment, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    DialogUtils.Show(WithWebViewActivity.this, "提交评论中...");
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
                        // The outcome is reported only as an ImDataCenter notice; a reply without
                        // a code throws and is printed, sending neither notice.
                        if ("OK".equalsIgnoreCase(new JSONObject(content).getString("code"))) {
                            ImDataCenter.getInstance().noticeListener("refresh comment");
                        } else {
                            ImDataCenter.getInstance().noticeListener("comment failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A network failure sends the same "comment failed" notice as a non-OK reply.
                    ImDataCenter.getInstance().noticeListener("comment failed");
                }
            });
        }
    }

    /**
     * 只有 tag 0（诊疗指南）显示分享按钮：FragmentWebDetail.share 只用诊疗指南的内容。
     */
    public void share(View v) {
        ((FragmentWebDetail) getSupportFragmentManager().findFragmentByTag("FragmentWebDetail")).share();
    }

    /**
     * The bundle only applies on the first add; later calls with an existing tag return without
     * touching the fragment.
     */
    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        // 重建时片段已在，只需上面重新设好 url 和参数
        if (getSupportFragmentManager().findFragmentByTag(tag) != null) {
            return;
        }
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }

    /**
     * Called through ImDataCenter for every notice while this screen is bound; only "show sendlay"
     * is acted on.
     */
    @Override
    public void handleMessage(String type) {
        // 线下活动和钱包没有评论
        if (type.equals("show sendlay") && commentParams != null) {
            sendlay.setVisibility(View.VISIBLE);
        }
    }
}

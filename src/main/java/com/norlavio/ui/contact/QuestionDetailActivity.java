/*
 * Shows one question, given by the "id" extra, through FragmentQuestionDetail, and posts answers
 * from the bottom input bar. The page joins the ImDataCenter bus in onCreate and leaves it in
 * onDestroy. handleMessage shows the input bar only on "show sendlay", so the bar can stay hidden
 * until that notice arrives. sendcomment reports its outcome on the same bus as "refresh answer"
 * or "comment failed" and does not touch the fragment directly.
 */
package com.norlavio.ui.contact;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.com.norlavio.fragment.qanda.FragmentQuestionDetail;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.FragmentOperateUtil;
import com.norlavio.utils.SharedPreferencesUtil;

import org.json.JSONObject;

/**
 * 问题详情：承载 FragmentQuestionDetail，底部输入栏提交回答。
 */
public class QuestionDetailActivity extends BaseActivity implements ActivityListen {

    private Toolbar mtoolbar;
    private LinearLayout sendlay;
    /**
     * The answer input is reached in initView, before any answer can be sent.
     */
    public EditText commentEditText;

    public String id, refname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound before the layout and the fragment exist, so notices sent while they are being set
        // up still reach this page.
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
        ((TextView) $(R.id.title)).setText("问题详情");
        $(R.id.sharebtn).setVisibility(View.GONE);
        sendlay = $(R.id.commentsendlay);
        commentEditText = $(R.id.commentEdittext);
        commentEditText.setHint("写下你的回答");
    }

    @Override
    public void initValiared() {
        id = getIntent().getStringExtra("id");
        refname = getIntent().getStringExtra("refname");
        // Each run of initValiared adds one read to this question's counter.
        CounterUtils.addCount(this, id + "", ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.QUESTION);
        // After recreation the fragment manager has already restored the tagged fragment, so a new
        // one is added only when none exists; this avoids a duplicate.
        if (getSupportFragmentManager().findFragmentByTag("FragmentQuestionDetail") == null) {
            addFragment(FragmentQuestionDetail.class, "FragmentQuestionDetail", null);
        }
    }

    @Override
    public void initListner() {

    }

    /**
     * 提交回答：空内容、未登录、未认证依次拦下。
     */
    public void sendcomment(View v) {
        // The text is trimmed first, so input made only of spaces counts as empty and is refused
        // before the login checks.
        String answer = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(answer)) {
            CommonUtils.TopSnackShow(this, "请输入有效内容", ConstantValue.snackcode.ERROR);
        } else if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_loged_in")) {
            CommonUtils.showLoginHint(this);
        } else if (!SharedPreferencesUtil.getBoolean(this, "pfk_shared_name", "is_named")) {
            CommonUtils.showIdentificateHint(this, PfkApplication.getInstance().getMyInfo().getNamedflag());
        } else {
            RequestParams params = new RequestParams();
            params.put("qid", id);
            params.put("uid", PfkApplication.getInstance().getCurrentUID());
            params.put("content", answer);
            RequestClient.getInstance().post(this, API.ADD_ANSWER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    DialogUtils.Show(QuestionDetailActivity.this, "提交回答中...");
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
                        if ("OK".equalsIgnoreCase(new JSONObject(content).getString("code"))) {
                            // The input is cleared only on "OK", so a failed answer keeps what was
                            // typed.
                            commentEditText.setText("");
                            ImDataCenter.getInstance().noticeListener("refresh answer");
                        } else {
                            // A non-"OK" code and an HTTP failure both send "comment failed"; a
                            // reply that cannot be parsed sends neither notice.
                            ImDataCenter.getInstance().noticeListener("comment failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    ImDataCenter.getInstance().noticeListener("comment failed");
                }
            });
        }
    }

    private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
        // The final false is passed through to replaceFragment; the fragment goes into the
        // tipsContent container under the given tag, which initValiared looks up.
        FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle, false);
    }

    @Override
    public void handleMessage(String type) {
        // Other notices on the shared bus are ignored here.
        if (type.equals("show sendlay")) {
            sendlay.setVisibility(View.VISIBLE);
        }
    }
}

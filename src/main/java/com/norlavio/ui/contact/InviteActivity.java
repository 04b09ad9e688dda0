/*
 * Lists the doctors in the local address book so that some of them can be invited into the circle
 * given by the "cid" extra, then sends one invite request per checked doctor. Checked rows come
 * from the adapter's static checkmap, which is keyed by row index, so it is cleared on entry and
 * on destroy. invite checks the selection against the free places, maxnum minus currentnum, before
 * any request, and counts replies in pending and succeeded to decide when to close.
 */
package com.norlavio.ui.contact;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.DoctorDao;
import com.norlavio.R;
import com.norlavio.adapter.InviteDoctorAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 邀请通讯录里的医生加入圈子（"cid"、"name"），勾选人数不能超过剩余名额 maxnum - currentnum。
 */
public class InviteActivity extends BaseActivity {

    private Toolbar mtoolbar;
    private ListView mlistview;
    private TextView nocontacthint;
    private List<OtherDoctorInfo> datalist;
    private InviteDoctorAdapter madapter;
    /**
     * pending counts requests that have not finished yet, and succeeded counts "OK" replies;
     * invite resets both before it sends.
     */
    private int pending, succeeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 勾选表是静态的，按行号记，换一个列表前先清空
        InviteDoctorAdapter.checkmap.clear();
        setContentView(R.layout.activity_invite);
        initView();
        initValiared();
        initListner();
    }

    @Override
    protected void onDestroy() {
        InviteDoctorAdapter.checkmap.clear();
        super.onDestroy();
    }

    @Override
    public void initView() {
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mlistview = $(R.id.invitelv);
        nocontacthint = $(R.id.nocontacthint);
    }

    @Override
    public void initValiared() {
        datalist = new ArrayList<>();
        // Each contact is wrapped in an OtherDoctorInfo because the adapter takes that type; only
        // its users field is filled.
        List<Doctor> contacts = new DoctorDao(this).getContactBook();
        if (contacts != null) {
            for (Doctor doctor : contacts) {
                OtherDoctorInfo info = new OtherDoctorInfo();
                info.setUsers(doctor);
                datalist.add(info);
            }
        }
        nocontacthint.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
        madapter = new InviteDoctorAdapter(this, 1, datalist);
        mlistview.setAdapter(madapter);
    }

    @Override
    public void initListner() {

    }

    public void invite(View v) {
        List<String> uids = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : InviteDoctorAdapter.checkmap.entrySet()) {
            // Keys at or beyond the list size are skipped, so a stale index cannot cause an
            // out-of-range get.
            if (entry.getValue() && entry.getKey() < datalist.size()) {
                uids.add("" + datalist.get(entry.getKey()).getUsers().getId());
            }
        }
        if (uids.size() == 0) {
            CommonUtils.showToast(this, "请选择要邀请的医生");
            return;
        }
        // Missing extras count as 0. For example, maxnum 50 with currentnum 48 gives left 2;
        // checking 3 is refused with "最多还能邀请2人". If both extras are missing, left is 0 and every
        // selection is refused.
        int left = getIntent().getIntExtra("maxnum", 0) - getIntent().getIntExtra("currentnum", 0);
        if (uids.size() > left) {
            // Math.max keeps the shown number from going negative when currentnum is larger than
            // maxnum.
            CommonUtils.showToast(this, "圈子剩余名额不足，最多还能邀请" + Math.max(left, 0) + "人");
            return;
        }
        pending = uids.size();
        succeeded = 0;
        for (String uid : uids) {
            RequestParams params = ParamsManager.INVITE_DOCTOR_PARAMS();
            params.put("cid", getIntent().getStringExtra("cid"));
            params.put("uid", uid);
            params.put("auditmsg", "邀请您加入" + getIntent().getStringExtra("name"));
            RequestClient.getInstance().post(this, API.APPLY_ENTER, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                            succeeded++;
                        } else {
                            // A rejected invite shows the server's message for that doctor; an
                            // HTTP failure shows nothing.
                            CommonUtils.showToast(InviteActivity.this, jsonObject.optString("message"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    // onFinish runs once per request whether it succeeded or failed, so pending
                    // reaches 0 only when all replies are in. For example, 3 sent with 1 "OK"
                    // shows "已发送1条邀请" and closes. If none succeed, the page stays open.
                    if (--pending == 0 && succeeded > 0) {
                        CommonUtils.showToast(InviteActivity.this, "已发送" + succeeded + "条邀请");
                        ActivityManagerUtil.popActivity(InviteActivity.this);
                    }
                }
            });
        }
    }
}

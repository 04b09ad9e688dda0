/*
 * Shows one doctor's profile, by the "uid" extra, and lets the user add that doctor to or remove
 * them from the local address book; it can also take the doctor out of a circle. initValiared
 * first draws any copy cached in DoctorDao, then getdata fetches the server copy, caches it and
 * redraws it. The doctor field holds whichever copy arrived last, and operateContact needs it to
 * be non-null before it can add the doctor. The contact button's label always comes from
 * DoctorDao.iscontact, so showContactState must run after every change to the book.
 */
package com.norlavio.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.DoctorDao;
import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.DiseaseCure;
import com.norlavio.bean.Doctor;
import com.norlavio.bean.ExpertType;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.ActivityManagerUtil;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;

import org.json.JSONObject;

/**
 * 医生资料："uid" 为医生 id。可加入或移出通讯录（本地）；圈主从成员列表进来时（ishost 为 "true"）可把他移出圈子。
 */
public class DocDetialsActivity extends MySimpleActivity {

    private ImageView avatar;
    private TextView doc_name, doc_title, doc_hospital, doc_goodat, doc_desc, contactbtn, removebtn;
    private String uid;
    /**
     * Local store for doctor records and for address-book membership; it is created in
     * initValiared, before any handler can use it.
     */
    private DoctorDao dd;
    /**
     * Null until either the local cache or the network returns a record; add-to-book refuses while
     * it is null.
     */
    private Doctor doctor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docdetails);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void setTitle() {
        title.setText("医生资料");
    }

    @Override
    public void initView() {
        super.initView();
        avatar = $(R.id.avatar);
        doc_name = $(R.id.doc_name);
        doc_title = $(R.id.doc_title);
        doc_hospital = $(R.id.doc_hospital);
        doc_goodat = $(R.id.doc_goodat);
        doc_desc = $(R.id.doc_desc);
        contactbtn = $(R.id.contactbtn);
        removebtn = $(R.id.removebtn);
    }

    @Override
    public void initValiared() {
        uid = getIntent().getStringExtra("uid");
        dd = new DoctorDao(this);
        // Viewing one's own profile hides the contact button. It also blocks the remove button
        // even when "ishost" is "true".
        boolean isme = PfkApplication.getInstance().getCurrentUID().equals(uid);
        if (isme) {
            contactbtn.setVisibility(View.GONE);
        }
        if ("true".equals(getIntent().getStringExtra("ishost")) && !isme) {
            removebtn.setVisibility(View.VISIBLE);
        }
        // The cached record is drawn at once, so the page is not blank while getdata runs; the
        // network result later overwrites it.
        doctor = dd.getDoctorById(uid);
        if (doctor != null) {
            showDoctor(doctor);
        }
        // The label is set before the fetch, because membership is local and does not depend on
        // the server reply.
        showContactState();
        getdata();
    }

    /**
     * Asks for a one-item page filtered by id; on "OK" it replaces doctor with the server user,
     * fills hospital2 from the whole info, and caches it.
     */
    private void getdata() {
        RequestParams params = new RequestParams();
        params.put("gotopage", "1");
        params.put("pagesize", "1");
        params.put("status", "1");
        params.put("enable", "1");
        params.put("headcon", "1");
        params.put("id", uid);
        RequestClient.getInstance().get(this, API.GET_DOCTOR_BY_ID, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        OtherDoctorInfo info = JSON.parseObject(jsonObject.optString("body"), OtherDoctorInfo.class);
                        if (info != null && info.getUsers() != null) {
                            doctor = info.getUsers();
                            doctor.setHospital2(CommonUtils.gethospital(info));
                            // The record is cached whether or not the doctor is in the book; only
                            // saveContactToBook and deleteDoctorFromBook in operateContact change
                            // membership.
                            dd.saveContact(doctor);
                            showDoctor(doctor);
                            StringBuilder cures = new StringBuilder();
                            if (info.getDiseaseCures() != null) {
                                for (DiseaseCure cure : info.getDiseaseCures()) {
                                    cures.append(cure.getName()).append("、");
                                }
                            }
                            // Free-text treatments are joined after the listed DiseaseCure names,
                            // using the same "、" separator.
                            if (doctor.getExdiseasecure() != null && !doctor.getExdiseasecure().equals("")) {
                                cures.append(doctor.getExdiseasecure()).append("、");
                            }
                            StringBuilder types = new StringBuilder();
                            if (info.getExpertTypes() != null) {
                                for (ExpertType type : info.getExpertTypes()) {
                                    types.append(type.getName()).append("、");
                                }
                            }
                            // 去掉末尾的顿号
                            doc_goodat.setText("擅长治疗: " + (cures.length() > 0 ? cures.substring(0, cures.length() - 1) : "")
                                    + "\n擅长病种: " + (types.length() > 0 ? types.substring(0, types.length() - 1) : ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // Only a network failure shows the snack; a reply whose code is not "OK", or a
                // parse error, leaves the cached view as it was.
                CommonUtils.TopSnackShow(DocDetialsActivity.this, getString(R.string.loading_failed), ConstantValue.snackcode.ERROR);
            }
        });
    }

    private void showDoctor(Doctor doctor) {
        Glide.with(this).load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead()).into(avatar);
        doc_name.setText(doctor.getName());
        // Null fields become "" so that no literal "null" is shown; the name is set as it comes.
        doc_title.setText(doctor.getPosition() == null ? "" : doctor.getPosition());
        doc_hospital.setText(doctor.getHospital2() == null ? "" : doctor.getHospital2());
        doc_desc.setText(doctor.getDescription() == null ? "" : doctor.getDescription());
    }

    private void showContactState() {
        contactbtn.setText(dd.iscontact(uid) ? "从通讯录删除" : "加入通讯录");
    }

    /**
     * Toggles membership. Removing needs no loaded record; adding stores the record and then marks
     * it in the book. The early return skips the label refresh, because nothing changed.
     */
    public void operateContact(View v) {
        if (dd.iscontact(uid)) {
            dd.deleteDoctorFromBook(uid);
            CommonUtils.showToast(this, "已从通讯录删除");
        } else if (doctor == null) {
            CommonUtils.showToast(this, getString(R.string.loading_failed));
            return;
        } else {
            dd.saveContact(doctor);
            dd.saveContactToBook(uid);
            CommonUtils.showToast(this, "已加入通讯录");
        }
        showContactState();
    }

    /**
     * Removes by the "memberid" extra, not by uid, and the caller has to supply it. A progress
     * dialog covers the request from onStart to onFinish.
     */
    public void removeMember(View v) {
        RequestParams param = new RequestParams();
        param.put("id", getIntent().getStringExtra("memberid"));
        RequestClient.getInstance().post(this, API.DELETE_CIECLE_MEMBER, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(DocDetialsActivity.this, "处理中...");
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
                    // A non-"OK" code is silently ignored: the page stays open and no count
                    // changes.
                    if ("OK".equalsIgnoreCase(new JSONObject(content).getString("code"))) {
                        // 圈子详情页在 onResume 里显示这个人数
                        CircleDetialsActivity.currentnum--;
                        CommonUtils.showToast(DocDetialsActivity.this, "已移出圈子");
                        ActivityManagerUtil.popActivity(DocDetialsActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

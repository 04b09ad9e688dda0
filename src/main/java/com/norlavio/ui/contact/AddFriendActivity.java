/*
 * Lets the user find doctors by name or hospital, browse a short list of recommended doctors, and
 * invite contacts through QQ, WeChat or SMS. onCreate initializes ShareSDK. initView then creates
 * both lists and their adapters and fires the recommendation request, initValiared attaches the
 * search adapter, and initListner wires the search box, row clicks and invite buttons. Search and
 * recommendation replies arrive as JSON with a "code" and a "body" array, which fills datalist or
 * recommendDataList before the matching adapter is notified. Tapping a row in either list opens
 * DocDetialsActivity with the doctor's id as a string "uid" extra.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.SearchDocResultAdapter;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.widget.TopSnackBar.MyListView;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends MySimpleActivity{
    private MyListView mlistview;
    /**
     * Backs madapter for search results; the adapter holds this same list, so it is cleared and
     * refilled in place rather than replaced.
     */
    private List<OtherDoctorInfo> datalist;

    private SearchDocResultAdapter madapter;

    /**
     * Taken once from ParamsManager; each search puts its fields into this same object before
     * sending.
     */
    private RequestParams params;

    private EditText searchEt;
    private String searchstr = "";

    private MyListView recommendLV;
    private List<OtherDoctorInfo> recommendDataList;
    private SearchDocResultAdapter recommendAdapter;

    /**
     * Built when the activity object is constructed, before onCreate, from the current user id;
     * its path is passed to the QQ and WeChat shares as the image.
     */
    private File logImage = new File(Environment.getExternalStorageDirectory(), PfkApplication.getInstance().getCurrentUID() + "log.jpg");

    private TextView inviteFriendqq, inviteFriendSMS, inviteFriendWechat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcontact);
        // Done before initListner wires the share buttons, whose handlers call
        // ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        initView();
        initValiared();
        initListner();

    }

    @Override
    public void initView() {
        super.initView();
        mlistview = (MyListView) $(R.id.recommendlv);
        params = ParamsManager.SEARCH_DOC_PARAM();

        datalist = new ArrayList<OtherDoctorInfo>();

        madapter = new SearchDocResultAdapter(this, 1, datalist);
        searchEt = (EditText) $(R.id.searchEt);
        recommendLV = (MyListView) $(R.id.recommend_friend_lv);
        recommendDataList = new ArrayList<>();
        recommendAdapter = new SearchDocResultAdapter(this, 1, recommendDataList);
        recommendLV.setAdapter(recommendAdapter);
        inviteFriendqq = (TextView) $(R.id.invite_friend_qq);
        inviteFriendSMS = (TextView) $(R.id.invite_friend_sms);
        inviteFriendWechat = (TextView) $(R.id.invite_friend_wechat);
        initdata();
    }

    // Loads the first page of recommended doctors
    private void initdata() {
        RequestParams paramsRecommend = new RequestParams();
        // Requests page 1 with five doctors per page.
        paramsRecommend.put("gotopage", "1");
        paramsRecommend.put("pagesize", "5");
        RequestClient.getInstance().get(this, API.ALL_DOC, paramsRecommend, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws JSONException when "code" is missing, which the catch below
                    // absorbs; any code other than "OK" leaves the list unchanged.
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<OtherDoctorInfo> listProjectItem = JSON.parseArray(jsonObject.optString("body"), OtherDoctorInfo.class);
                        // Only a non-empty body replaces the list, so an empty reply keeps any
                        // recommendations already shown.
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            recommendDataList.clear();
                            recommendDataList.addAll(listProjectItem);
                        }
                        recommendAdapter.notifyDataSetChanged();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void initValiared() {
        mlistview.setAdapter(madapter);
    }

    @Override
    public void initListner() {
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key arrives as an IME action with a null event, while a hardware
                // Enter key arrives as a KeyEvent; either one runs the search and consumes the
                // action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dosearch();
                    CommonUtils.hideKeyboard(AddFriendActivity.this);
                    return true;
                }
                return false;
            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id is turned into a String by concatenation, the form passed as "uid".
                startActivity(new Intent(AddFriendActivity.this, DocDetialsActivity.class)
                        .putExtra("uid", "" + madapter.getItem(position).getUsers().getId()));
            }
        });

        recommendLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(AddFriendActivity.this, DocDetialsActivity.class)
                        .putExtra("uid", recommendAdapter.getItem(position).getUsers().getId() + ""));
            }
        });

        inviteFriendqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveLog runs on each tap before the share is built and before logImage's path is
                // handed to the platform.
                CommonUtils.saveLog(AddFriendActivity.this);
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                QQ.ShareParams sp = new QQ.ShareParams();
                sp.setText("扫一扫绑定我成为你的皮肤科在线医生，即可向我提问皮肤问题，赶快行动吧！");
                sp.setTitle("皮肤科在线");
                sp.setTitleUrl(AppConfigContext.SHARE_SITE); // 标题的超链接
                sp.setImagePath(logImage.getAbsolutePath());
                sp.setShareType(7);
                qq.share(sp);
            }
        });

        inviteFriendWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.saveLog(AddFriendActivity.this);
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                Wechat.ShareParams sp = new Wechat.ShareParams();
                sp.setText("亲，我在皮肤科在线app呢，你也来成为我的好友吧");
                sp.setTitle("皮肤科在线");
                sp.setImagePath(logImage.getAbsolutePath());
                sp.setUrl(AppConfigContext.SHARE_SITE);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                wechat.share(sp);
            }
        });

        inviteFriendSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with an smsto URI opens a messaging app with the body prefilled:
                // the invite text followed by AppConfigContext.SHARE_DOWNLOAD.
                Uri smsToUri = Uri.parse("smsto://好友姓名:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", "亲，我在皮肤科在线app呢，你也来成为我的好友吧"+AppConfigContext.SHARE_DOWNLOAD);
                startActivity(intent);
            }
        });
    }

    @Override
    public void setTitle() {
        title.setText(getString(R.string.add_friends));
    }

    private void dosearch() {
        searchstr = searchEt.getText().toString().trim();
        // Input of only spaces trims to "" and is refused here with an error snack, so no request
        // goes out.
        if (searchstr.equals("")) {
            CommonUtils.TopSnackShow(AddFriendActivity.this, "请输入有效内容", ConstantValue.snackcode.ERROR);
            return;
        }
        // The same text is sent as both the hospital name and the doctor name.
        params.put("hospitalname",searchstr);
        params.put("doctorname",searchstr);
        RequestClient.getInstance().get(this, API.SEARCH_DOC, params, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(AddFriendActivity.this, "搜索中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish follows both success and failure, so the progress dialog from onStart
                // closes either way.
                DialogUtils.cancle();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<OtherDoctorInfo> listProjectItem = JSON.parseArray(jsonObject.optString("body"), OtherDoctorInfo.class);
                        // The earlier results are cleared first, so a search that finds nothing shows none.
                        datalist.clear();
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            datalist.addAll(listProjectItem);
                        }
                        madapter.notifyDataSetChanged();
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failed request shows no message; only the dialog closing in onFinish signals
                // that it ended.
                super.onFailure(error,content);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Redraws rows from the current datalist without a new request; madapter is null only before
     * initView has run.
     */
    public void refresh() {
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }
}

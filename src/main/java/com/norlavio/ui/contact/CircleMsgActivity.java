package com.norlavio.ui.contact;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMGroup;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MsgApplyAdapter;
import com.norlavio.adapter.MsgInviteAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Circle;
import com.norlavio.bean.CircleWrap;
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 圈子消息："type" 1 为别人申请加入我建的圈子（MsgApplyAdapter，同意/拒绝），
 * 2 为别人邀请我入圈（MsgInviteAdapter，接受/拒绝）。
 */
public class CircleMsgActivity extends BaseActivity {

    private Toolbar mtoolbar;
    private ListView mlistview;
    private List<CirclememberWrap> datalist;
    private ArrayAdapter<CirclememberWrap> madapter;
    /**
     * Read once from the Intent; it decides the title, the adapter and the loading path.
     */
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circlemsg);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mlistview = $(R.id.simplelistview);
        // Defaults to 1 when the extra is absent, and any value other than 1 selects invitation
        // mode.
        type = getIntent().getIntExtra("type", 1);
        datalist = new ArrayList<>();
        if (type == 1) {
            ((TextView) $(R.id.title)).setText("入圈申请");
            madapter = new MsgApplyAdapter(this, 1, datalist);
        } else {
            ((TextView) $(R.id.title)).setText("圈子邀请");
            madapter = new MsgInviteAdapter(this, 1, datalist);
        }
    }

    @Override
    public void initValiared() {
        // The adapter is set here, so initView must run first to create it.
        mlistview.setAdapter(madapter);
        if (type == 1) {
            getMyCircles();
        } else {
            RequestParams params = ParamsManager.GET_MSG_INVITE();
            params.put("uid", PfkApplication.getInstance().getCurrentUID());
            getdata(params);
        }
    }

    @Override
    public void initListner() {

    }

    /**
     * 申请挂在各个圈子下：先找出我所在圈子里由我创建的那些，再逐个取待处理的申请。
     */
    private void getMyCircles() {
        // With no joined groups no request is made at all, and the list stays empty.
        List<EMGroup> groups = PfkApplication.getInstance().getMygroup();
        if (groups == null || groups.size() == 0) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (EMGroup group : groups) {
            // Joins the group ids with commas and no trailing comma; for example, groups A, B and
            // C give "A,B,C".
            ids.append(ids.length() > 0 ? "," : "").append(group.getGroupId());
        }
        RequestParams params = new RequestParams();
        params.put("ids", ids.toString());
        RequestClient.getInstance().get(this, API.GET_CIRCLE_BY_GROUPID, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<CircleWrap> circles = JSON.parseArray(jsonObject.optString("body"), CircleWrap.class);
                        // A body that parses to no circles ends the flow without any message.
                        if (circles == null) {
                            return;
                        }
                        for (CircleWrap wrap : circles) {
                            Circle circle = wrap.getCircle();
                            if (circle != null && PfkApplication.getInstance().getCurrentUID().equals("" + circle.getStartuid())) {
                                RequestParams applyParams = ParamsManager.GET_MSG_APPLY();
                                applyParams.put("cid", "" + circle.getId());
                                // Sends one request per owned circle, and results land in arrival
                                // order, not circle order.
                                getdata(applyParams);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Appends without clearing, so several circles' applications accumulate, and a repeated call
     * with the same params would add duplicate rows.
     */
    private void getdata(RequestParams params) {
        RequestClient.getInstance().get(this, API.GET_CIECLE_MEMBER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        // A body that parses to null adds nothing.
                        List<CirclememberWrap> list = JSON.parseArray(jsonObject.optString("body"), CirclememberWrap.class);
                        if (list != null) {
                            datalist.addAll(list);
                            madapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

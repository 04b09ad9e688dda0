/*
 * Builds the clinic home tab: badge counters over the patient-management entries and a list of
 * paid consultation and private-doctor orders. The view is inflated once and reused, and the first
 * onCreateView fills it through initView, initValiared and initListener. The two network loads,
 * getData and getUnread, write into datalist and the badge TextViews from their callbacks. The
 * fragment stays registered with ImDataCenter from onCreate to onDestroy, so handleMessage can
 * reload or redraw when other screens broadcast.
 */
package com.norlavio.com.norlavio.fragment.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.PatientChatHistoryAdapter;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.OrdersuWrap;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.clinic.CourseDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * "诊所"页：患者管理各分页的入口（点击由 MainActivity 的 to_patientmanage_* 处理），
 * 入口上有待处理数角标，下面是图文咨询和私人医生订单的会话列表。"refreshordertext" 重新取订单和角标，"refresunreadtext" 只刷新未读数。
 */
public class FragmentHomeClinic extends Fragment implements ActivityListen {

    public static final String TAG = "FragmentHomeClinic";
    /**
     * Kept across onCreateView calls so the inflated layout, the list and its loaded data survive
     * the fragment's view being recreated.
     */
    private View rootView;
    private ListView mlistView;
    private TextView nochathint;
    private TextView unreadphone, unreadfree, unreadplus, unreadmsgboard;
    private List<OrdersuWrap> datalist;
    private PatientChatHistoryAdapter madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so messages can arrive before onCreateView has
        // built the views; that is why handleMessage checks rootView first.
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        ImDataCenter.getInstance().unbindListener(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home_clinic, null);
            initView();
            initValiared();
            initListener();
        }
        // A cached view may still be attached to the previous container. Detaching it avoids the
        // "child already has a parent" error when the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the existing rows on return without refetching the orders.
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }

    public void initView() {
        mlistView = (ListView) rootView.findViewById(R.id.chatlistview);
        nochathint = (TextView) rootView.findViewById(R.id.nochathint);
        unreadphone = (TextView) rootView.findViewById(R.id.unread_phone);
        unreadfree = (TextView) rootView.findViewById(R.id.unread_free);
        unreadplus = (TextView) rootView.findViewById(R.id.unread_plus);
        unreadmsgboard = (TextView) rootView.findViewById(R.id.unread_msgboard);
        datalist = new ArrayList<>();
        // The adapter holds this same list instance, so getData must clear and refill datalist in
        // place rather than assign a new list.
        madapter = new PatientChatHistoryAdapter(getActivity(), 1, datalist);
        mlistView.setAdapter(madapter);
    }

    public void initValiared() {
        getData();
        getUnread();
    }

    public void initListener() {
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All three ids are sent as strings ("" + value), so a null id arrives as "null".
                // The list has no header, so position indexes the adapter directly.
                startActivity(new Intent(getActivity(), CourseDetailsActivity.class).putExtra("mcchildid", "" + madapter.getItem(position).getOrdersu().getCasechildid())
                        .putExtra("mcid", "" + madapter.getItem(position).getOrdersu().getCaseid()).putExtra("mid", "" + madapter.getItem(position).getOrdersu().getMid()));
            }
        });
    }

    /**
     * 取第一页图文/私人医生订单，只留订单状态为 2（已支付）的。
     */
    private void getData() {
        RequestParams params = ParamsManager.GET_ORDER_TEXT_AND_PRI();
        // Only the first page is ever requested, so orders beyond it never appear here.
        params.put("gotopage", "1");
        RequestClient.getInstance().get(getActivity(), API.GET_ORDERS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<OrdersuWrap> list = JSON.parseArray(jsonObject.optString("body"), OrdersuWrap.class);
                        // The list is cleared only after an "OK" response, so a failed or rejected
                        // request leaves the previous list on screen.
                        datalist.clear();
                        if (list != null) {
                            for (OrdersuWrap item : list) {
                                // Orders with a missing inner order or status are skipped, along
                                // with any status other than 2.
                                if (item.getOrdersu() != null && item.getOrdersu().getOrderstatu() != null
                                        && item.getOrdersu().getOrderstatu() == 2) {
                                    datalist.add(item);
                                }
                            }
                        }
                        // The empty hint shows when nothing survives the filter, including when
                        // the body parses to null.
                        nochathint.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
                        madapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 患者管理入口上的角标：电话/免单/加号待处理数（一次取得）和未读留言数。
     */
    private void getUnread() {
        RequestParams params = new RequestParams();
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        // Two independent requests share the same params. Their responses can arrive in either
        // order, and each updates only its own badges.
        RequestClient.getInstance().get(getActivity(), API.GET_CLINICORDER_UNREAD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        // optInt yields 0 for a missing key, so an absent counter hides its badge
                        // instead of throwing.
                        setBadge(unreadphone, body.optInt("phone"));
                        setBadge(unreadfree, body.optInt("free"));
                        setBadge(unreadplus, body.optInt("plus"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        RequestClient.getInstance().get(getActivity(), API.GET_MSGBOARD_UNREAD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    if ("OK".equals(jsonObject.getString("code"))) {
                        // Here the body itself is the unread number rather than an object, and a
                        // non-numeric body also yields 0.
                        setBadge(unreadmsgboard, jsonObject.optInt("body"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the count and hides the badge at zero or below; for example, 3 shows "3", while 0 sets
     * GONE.
     */
    private void setBadge(TextView badge, int count) {
        badge.setText("" + count);
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleMessage(String type) {
        // Ignores broadcasts that arrive before the view exists, since the TextViews and adapter
        // are still null then.
        if (rootView == null) {
            return;
        }
        // The order request and both badge requests all run concurrently, so the list and the
        // badges can refresh in any order.
        if ("refreshordertext".equals(type)) {
            getData();
            getUnread();
        } else if ("refresunreadtext".equals(type)) {
            madapter.notifyDataSetChanged();
        }
    }
}

/*
 * Lists the members of one circle using the extras sent by the details screen: cid, maxnum,
 * ishost, hostid, name and currentnum. The member request goes out from initView and again from
 * every onResume through refresh, with the page size set to the circle's quota so that one page
 * holds the whole list. Each reply is copied into datalist, which the adapter was given, and then
 * the adapter is notified. Hosts also see an invite button leading to InviteActivity, and tapping
 * a row opens that member's profile screen.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.CircleMemberAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleMembersActivity extends BaseActivity {
    private ListView mlistview;
    private TextView title;
    private Toolbar mtoolbar;
    private List<CirclememberWrap> datalist;
    private RequestParams params;
    private CircleMemberAdapter madapter;
    private ImageView toInvitetn;
    public String hostid = "";//圈主ID

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circlemember);
        initView();
        initValiared();
        initListner();

    }

    @Override
    public void initView() {
        mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mlistview = (ListView) $(R.id.simplelistview);
        title = (TextView) $(R.id.title);
        title.setText(getString(R.string.circle_members));
        // Compares the "true"/"false" string sent by the details screen; for "false" the invite
        // button keeps its visibility from the layout.
        if (getIntent().getStringExtra("ishost").equals("true")) {
            toInvitetn = (ImageView) $(R.id.invitebtn);
            toInvitetn.setVisibility(View.VISIBLE);
        }

        params = ParamsManager.GET_CIRCLEMEMBERS();
        datalist = new ArrayList<>();
        // The adapter is handed datalist itself, so getdata refills that same list instead of
        // replacing it.
        madapter = new CircleMemberAdapter(this, 1, datalist,getIntent().getStringExtra("hostid"));

        getdata();
    }

    @Override
    public void initValiared() {
        mlistview.setAdapter(madapter);

    }

    @Override
    public void initListner() {
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the member's user id and membership id as strings, along with the
                // viewer's ishost flag, on to the profile screen.
                startActivity(new Intent(CircleMembersActivity.this, DocDetialsActivity.class).putExtra("uid", madapter.getItem(position).getCirclemember().getUid() + "")
                        .putExtra("ishost", getIntent().getStringExtra("ishost")).putExtra("memberid", madapter.getItem(position).getCirclemember().getId() + ""));
            }
        });
    }

    private void getdata() {
        // The same params object is reused on every load, and put replaces the cid and pagesize
        // values rather than adding second copies.
        params.put("cid", getIntent().getStringExtra("cid"));
        // The quota doubles as the page size: a quota of 50 sends "50", and a missing maxnum sends
        // "0".
        params.put("pagesize", getIntent().getIntExtra("maxnum", 0) + "");

        RequestClient.getInstance().get(this, API.GET_CIECLE_MEMBER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // On a non-OK code or a parse error the list is left as it was.
                    if ("OK".equals(jsonObject.getString("code"))) {

                        List<CirclememberWrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), CirclememberWrap.class);

                        // The old list is cleared first, so an empty result shows no stale rows.
                        datalist.clear();
                        if (listProjectItem != null && listProjectItem.size() > 0) {
                            datalist.addAll(listProjectItem);

                        }
                        madapter.notifyDataSetChanged();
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

    /**
     * Forwards the circle id, name, quota and member count to the invite screen; the two numbers
     * default to 0 when missing.
     */
    public void toInvite(View v) {
        startActivity(new Intent(this, InviteActivity.class).putExtra("cid", getIntent().getStringExtra("cid")).putExtra("name", getIntent().getStringExtra("name")).
                putExtra("maxnum", getIntent().getIntExtra("maxnum", 0)).putExtra("currentnum", getIntent().getIntExtra("currentnum", 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made elsewhere show up; on first open
        // this follows the request sent from initView, so two loads go out.
        refresh();
    }

    public void refresh() {
        // madapter is created in initView, which runs in onCreate before any resume, so this check
        // passes once the screen is built.
        if (madapter != null) {
            getdata();
        }
    }
}

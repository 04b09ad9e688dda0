/*
 * Searches circles by name and opens the chosen one, reusing the add-contact layout with the
 * friend section hidden. onCreate runs initView, initValiared and initListner in that order, since
 * the adapter must exist before it is attached. A search submitted from the keyboard sends the
 * trimmed text as "name" to API.GET_CIECLE. A JSON reply with code "OK" replaces datalist from its
 * "body" array and notifies the adapter. Tapping a result starts CircleDetialsActivity with its
 * "groupid".
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.SearchCircleResultAdapter;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.bean.CircleWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ParamsManager;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupActivity extends MySimpleActivity{
    private ListView mlistview;
    private List<CircleWrap> datalist;

    private SearchCircleResultAdapter madapter;

    private RequestParams params;

    private EditText searchEt;
    private String searchstr = "";

    private LinearLayout friendLL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_addcontact with AddFriendActivity; the hint and the hidden friendLL
        // adapt it to circle search.
        setContentView(R.layout.activity_addcontact);
        initView();
        initValiared();
        initListner();

    }

    @Override
    public void initView() {
        super.initView();
        mlistview = (ListView) $(R.id.recommendlv);
        // Starts from the doctor-search parameters; only "name" is put per search, and each search
        // overwrites it.
        params = ParamsManager.SEARCH_DOC_PARAM();

        datalist = new ArrayList<CircleWrap>();

        madapter = new SearchCircleResultAdapter(this, 1, datalist);

        searchEt = (EditText) $(R.id.searchEt);
        searchEt.setHint("输入圈子名称");

        friendLL = (LinearLayout) $(R.id.friendLL);
        // GONE removes friendLL from the layout so it takes no space.
        friendLL.setVisibility(View.GONE);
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
                // The IME search action arrives with a null event and hardware Enter with a
                // KeyEvent; both run the search and return true to consume the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    dosearch();
                    CommonUtils.hideKeyboard(AddGroupActivity.this);
                    return true;
                }
                return false;
            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // groupid comes from the tapped row's circle via madapter.getItem(position).
                startActivity(new Intent(AddGroupActivity.this,CircleDetialsActivity.class)
                        .putExtra("groupid",madapter.getItem(position).getCircle().getGroupid()));
            }
        });
    }

    @Override
    public void setTitle() {
        title.setText(getString(R.string.add_circle));
    }

    private void dosearch() {
        searchstr = searchEt.getText().toString().trim();
        // Input of only spaces trims to "" and stops here with an error snack, before any request
        // or dialog.
        if (searchstr.equals("")) {
            CommonUtils.TopSnackShow(AddGroupActivity.this, "请输入有效内容", ConstantValue.snackcode.ERROR);
            return;
        }

        params.put("name", searchstr);
        RequestClient.getInstance().get(this, API.GET_CIECLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(AddGroupActivity.this, "搜索中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog shown in onStart after success or failure alike.
                DialogUtils.cancle();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing "code" throws JSONException into the catch below; any other code
                    // leaves the current results as they are.
                    if ("OK".equals(jsonObject.getString("code"))) {
                        List<CircleWrap> listProjectItem = JSON.parseArray(jsonObject.optString("body"), CircleWrap.class);
                        // The old matches are cleared first, so no results shows an empty list.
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
                // Failure adds nothing to the default handling, so the user sees only the dialog
                // close.
                super.onFailure(error, content);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Redraws rows from datalist without a request; onResume calls it.
     */
    public void refresh() {
        if (madapter != null) {
            madapter.notifyDataSetChanged();
        }
    }
}

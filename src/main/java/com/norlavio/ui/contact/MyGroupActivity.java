/*
 * Lists the user's circles, which are chat groups, from the list that PfkApplication holds, and
 * links each row to its circle details by group id. The list is copied again from the application
 * in every onResume. That way circles created or joined on the linked screens appear when the user
 * comes back. Four buttons open the join, create, apply-message and invite-message screens.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.utils.SetViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子：登录时取到的圈子（环信群组）列表，入口到加入圈子、创建圈子、入圈申请和圈子邀请。
 */
public class MyGroupActivity extends BaseActivity {

    private Toolbar mtoolbar;
    private ListView mlistview;
    private TextView nogrouphint;
    private List<EMGroup> datalist;
    private ArrayAdapter<EMGroup> madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygroup);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mlistview = $(R.id.mygrouplv);
        nogrouphint = $(R.id.nogrouphint);
        datalist = new ArrayList<>();
        // getView inflates item_mygroup itself and reuses convertView when it is given, so the
        // layout id passed to the constructor is not used for rows.
        madapter = new ArrayAdapter<EMGroup>(this, 1, datalist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_mygroup, parent, false);
                }
                // The avatar and name are filled from the group id alone, through SetViewUtils,
                // rather than from fields of EMGroup.
                SetViewUtils.setCircleViewInAdapterBygroupid(MyGroupActivity.this, getItem(position).getGroupId(),
                        (ImageView) convertView.findViewById(R.id.avatar), (TextView) convertView.findViewById(R.id.name));
                return convertView;
            }
        };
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
                startActivity(new Intent(MyGroupActivity.this, CircleDetialsActivity.class)
                        .putExtra("groupid", madapter.getItem(position).getGroupId()));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Clears and refills the same list object that the adapter holds, so notifyDataSetChanged is
     * enough; a null group list shows the empty hint.
     */
    public void refresh() {
        datalist.clear();
        if (PfkApplication.getInstance().getMygroup() != null) {
            datalist.addAll(PfkApplication.getInstance().getMygroup());
        }
        nogrouphint.setVisibility(datalist.size() > 0 ? View.GONE : View.VISIBLE);
        madapter.notifyDataSetChanged();
    }

    public void toAddGroup(View v) {
        startActivity(new Intent(this, AddGroupActivity.class));
    }

    public void toCreateCircle(View v) {
        startActivity(new Intent(this, CreateCircleActivity.class));
    }

    public void toApplyMsg(View v) {
        // Both message buttons open CircleMsgActivity; "type" 1 selects join applications and 2
        // selects invitations.
        startActivity(new Intent(this, CircleMsgActivity.class).putExtra("type", 1));
    }

    public void toInviteMsg(View v) {
        startActivity(new Intent(this, CircleMsgActivity.class).putExtra("type", 2));
    }
}

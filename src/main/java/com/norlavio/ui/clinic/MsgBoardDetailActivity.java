/*
 * Shows one message-board thread passed in whole as a Serializable extra: the patient's message as
 * a header row, with the replies below. sendmsg posts the doctor's reply and, on success, appends
 * a local copy to the shared list. It then broadcasts "refreshmsgboardlist" through ImDataCenter.
 */
package com.norlavio.ui.clinic;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.adapter.MsgBoardDetailAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Msgboardanswersv2;
import com.norlavio.bean.Msgboardv2;
import com.norlavio.bean.Msgboardv2Wrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 留言详情："item" 为留言板列表里的一条 Msgboardv2Wrap；显示患者留言和往来回复，医生在底部回复。
 */
public class MsgBoardDetailActivity extends BaseActivity {

    private Toolbar mtoolbar;
    private ListView mlistview;
    private EditText msgEditText;
    /**
     * Supplies the "mbid" that each reply is posted under.
     */
    private Msgboardv2 board;
    /**
     * Shared with madapter, so new replies are added to this same list.
     */
    private List<Msgboardanswersv2> datalist;
    private MsgBoardDetailAdapter madapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msgboarddetail);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        mtoolbar = $(R.id.mtoolbar);
        mtoolbar.setTitle("");
        setSupportActionBar(mtoolbar);
        mlistview = $(R.id.msglistview);
        msgEditText = $(R.id.msgEdittext);
    }

    @Override
    public void initValiared() {
        // The "item" extra must be present; without it item is null and the next line throws.
        Msgboardv2Wrap item = (Msgboardv2Wrap) getIntent().getSerializableExtra("item");
        board = item.getMsgboardv2();
        datalist = new ArrayList<>();
        // A thread without answers starts with an empty list.
        if (item.getAnswersv2() != null) {
            datalist.addAll(item.getAnswersv2());
        }
        // With no opening content no header is added, and the list begins with the first reply.
        if (board != null && board.getContent() != null) {
            TextView header = new TextView(this);
            header.setPadding(30, 30, 30, 30);
            header.setText("留言: " + board.getContent());
            // Added before setAdapter, which older ListView versions require; passing false as
            // isSelectable keeps the header from reacting to taps.
            mlistview.addHeaderView(header, null, false);
        }
        madapter = new MsgBoardDetailAdapter(this, 1, datalist);
        mlistview.setAdapter(madapter);
    }

    @Override
    public void initListner() {

    }

    public void sendmsg(View v) {
        // Input is trimmed, so whitespace-only text counts as empty and is rejected before any
        // request.
        final String msg = msgEditText.getText().toString().trim();
        if (TextUtils.isEmpty(msg)) {
            CommonUtils.TopSnackShow(this, "请输入有效内容", ConstantValue.snackcode.ERROR);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mbid", "" + board.getId());
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        // Type 1 is sent here and also set on the local copy below, so the appended row matches
        // what was posted.
        params.put("type", "1");
        params.put("content", msg);
        RequestClient.getInstance().post(this, API.POST_ANSWER_MSG_BOARD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(MsgBoardDetailActivity.this, "回复中...");
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog on success and failure alike.
                DialogUtils.cancle();
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // Accepts "OK" in any letter case.
                    if ("OK".equalsIgnoreCase(new JSONObject(content).getString("code"))) {
                        Msgboardanswersv2 answer = new Msgboardanswersv2();
                        answer.setType(1);
                        answer.setContent(msg);
                        // The local copy is stamped with the device clock, not a server time.
                        answer.setUpdate_time(System.currentTimeMillis());
                        datalist.add(answer);
                        madapter.notifyDataSetChanged();
                        // With the header at position 0, an adapter count of n equals the ListView
                        // position of the last reply; for example, three replies give count 3,
                        // which is the newest row.
                        mlistview.setSelection(madapter.getCount());
                        msgEditText.setText("");
                        // Lets other screens showing the board list refetch it.
                        ImDataCenter.getInstance().noticeListener("refreshmsgboardlist");
                    } else {
                        CommonUtils.TopSnackShow(MsgBoardDetailActivity.this, "回复失败，请重试", ConstantValue.snackcode.ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A network failure shows the same message as a rejected reply, and the typed text
                // is kept for a retry.
                CommonUtils.TopSnackShow(MsgBoardDetailActivity.this, "回复失败，请重试", ConstantValue.snackcode.ERROR);
            }
        });
    }
}

/*
 * Edits one setting of a circle, chosen by the "tag" extra: its member quota ("num") or its
 * description ("desc"). initView shows the matching EditText prefilled from the "default" extra.
 * saveAlter checks the text and posts it with the circle "id" to API.UPDATE_COMCIRCLE. On an "OK"
 * reply it returns the trimmed value to the caller as the "data" extra with RESULT_OK, then
 * finishes.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.net.API;

import org.json.JSONObject;

public class CircleAlterActivity extends BaseActivity {

    /**
     * Header view set in initView; its text names the setting being edited.
     */
    private TextView title;

    private EditText mET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_circle);
        initView();
    }

    @Override
    public void initView() {
        title = (TextView) $(R.id.title);
        // Any other tag leaves mET null, so the setVisibility call below would throw.
        if ("num".equals(getIntent().getStringExtra("tag"))) {
            title.setText(getString(R.string.alter_num));
            mET = (EditText) $(R.id.numET);
        } else if ("desc".equals(getIntent().getStringExtra("tag"))) {
            title.setText(getString(R.string.alter_desc));
            mET = (EditText) $(R.id.descET);
        }
        mET.setVisibility(View.VISIBLE);
        // The "default" extra holds the current value, so the field opens with it.
        mET.setText(getIntent().getStringExtra("default"));
    }

    /**
     * Takes a View, the form of an Android click handler; the checks run in order, and each
     * failing one shows a toast and returns before any request.
     */
    public void saveAlter(View v) {
        // Empty text stops here for both tags.
        if (mET.getText().toString().equals("")) {
            CommonUtils.showToast(this, "请输入有效内容");
            return;
        }
        // A quota must be a whole number that fits an int: spaces or too many digits are refused
        // here, before parseInt reads it.
        if ("num".equals(getIntent().getStringExtra("tag")) && !mET.getText().toString().trim().matches("\\d{1,9}")) {
            CommonUtils.showToast(this, "请输入有效内容");
            return;
        }
        // The new quota cannot go below the current member count. For example, current "12" with
        // input "10" is rejected.
        if ("num".equals(getIntent().getStringExtra("tag"))
                && Integer.parseInt(mET.getText().toString().trim()) < Integer.parseInt(getIntent().getStringExtra("current"))) {
            CommonUtils.showToast(this, "人数设置小于当前圈子人数，请重新输入");
            return;
        }
        // Sends either "quota" or "description" with the id, never both, keyed on the same tag
        // that initView used.
        RequestParams params = new RequestParams();
        params.put("id", getIntent().getStringExtra("id"));
        if ("num".equals(getIntent().getStringExtra("tag"))) {
            params.put("quota", mET.getText().toString().trim());
        } else if ("desc".equals(getIntent().getStringExtra("tag"))) {
            params.put("description", mET.getText().toString().trim());
        }

        RequestClient.getInstance().post(this, API.UPDATE_COMCIRCLE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(CircleAlterActivity.this, "设置保存中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                DialogUtils.cancle();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                // A reply that arrives but carries a code other than "OK" reaches neither toast
                // and leaves the screen open.
                Toast.makeText(CircleAlterActivity.this, "修改失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // Compared ignoring case, so "ok" also counts as success; parse errors,
                    // including a missing "code", fall into the empty catch and leave the screen
                    // as it is.
                    if ("OK".equalsIgnoreCase(jsonObject.getString("code"))) {
                        Toast.makeText(CircleAlterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                        // The value returned is trimmed, like the value that was sent.
                        setResult(RESULT_OK,new Intent().putExtra("data",mET.getText().toString().trim()));
                        finish();
                    }
                }catch (Exception e){}

            }
        });
    }

    @Override
    public void initValiared() {

    }

    @Override
    public void initListner() {

    }

}

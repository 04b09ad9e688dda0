/*
 * Lets the user type a custom hospital or a custom speciality and returns it to the caller. The
 * "tag" extra "goodat" selects speciality mode and fills in "exgoodat"; any other value, or none,
 * gives hospital mode with an empty field. saveInfo returns the trimmed text under "extra" with
 * RESULT_OK. Empty input keeps the screen open.
 */
package com.norlavio.ui.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.utils.CommonUtils;

/**
 * 自定义医院（tag "hospital"）或擅长（tag "goodat"，带入 exgoodat）；确定后把文字放在 "extra" 里返回。
 */
public class CustomInfoActivity extends BaseActivity {

    private TextView title;
    private EditText mET;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custominfo);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        title = $(R.id.title);
        mET = $(R.id.infoET);
    }

    @Override
    public void initValiared() {
        if ("goodat".equals(getIntent().getStringExtra("tag"))) {
            title.setText("自定义擅长");
            mET.setHint("请输入您擅长治疗的疾病");
            mET.setText(getIntent().getStringExtra("exgoodat"));
        } else {
            title.setText("自定义医院");
            mET.setHint("请输入您所在的医院");
        }
    }

    @Override
    public void initListner() {

    }

    public void saveInfo(View v) {
        String text = mET.getText().toString().trim();
        // After trim, input made only of spaces is refused here, so the caller never receives an
        // empty string.
        if (text.equals("")) {
            CommonUtils.showToast(this, "请输入有效内容");
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("extra", text));
        finish();
    }
}

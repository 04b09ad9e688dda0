/*
 * Collects a diagnosis text and posts it with the order id to one of two endpoints, chosen by the
 * "from" extra. When the reply's code is OK, it also posts the text to the case-history endpoint,
 * asks the matching list fragment to refresh the row at "position", and closes. All inputs arrive
 * as intent extras read once in initValiared, which must run before endConsult uses them. A
 * progress dialog is shown from onStart and cancelled in onFinish for each submit.
 */
package com.norlavio.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPhone;
import com.norlavio.com.norlavio.fragment.clinic.FragmentClinicPlus;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;

import org.json.JSONObject;

/**
 * 结束问诊：填写诊断结论提交给电话订单（from "orderphone"）或加号订单（from "orderplus"），
 * 同时写进本次病程的医生建议；成功后刷新列表里对应的那一行。
 */
public class EndDialogActivity extends BaseActivity {

    private EditText resultET;
    /**
     * Intent extras, each null when absent; position falls back to -1 and is passed unchanged to
     * RefreshOrder.
     */
    private String from, id, mcchildid, mcid;
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enddialog);
        initView();
        initValiared();
        initListner();
    }

    @Override
    public void initView() {
        resultET = $(R.id.resultET);
    }

    @Override
    public void initValiared() {
        from = getIntent().getStringExtra("from");
        id = getIntent().getStringExtra("id");
        mcchildid = getIntent().getStringExtra("mcchildid");
        mcid = getIntent().getStringExtra("mcid");
        position = getIntent().getIntExtra("position", -1);
    }

    @Override
    public void initListner() {

    }

    /**
     * Button handler named in the layout; a blank or whitespace-only entry stops here with a toast
     * and sends nothing.
     */
    public void endConsult(View v) {
        final String result = resultET.getText().toString().trim();
        if (result.equals("")) {
            CommonUtils.showToast(this, "请输入诊断结论");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("result", result);
        // Only the exact value "orderplus" selects the plus-order endpoint; "orderphone", null or
        // any other value goes to the phone-order endpoint.
        String url = "orderplus".equals(from) ? API.ADD_RESULT_PRDER_PLUCE : API.ADD_RESULT_OEDER;
        RequestClient.getInstance().post(this, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                DialogUtils.Show(EndDialogActivity.this, "提交中...");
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
                    // The code field is compared ignoring case. A body without it makes getString
                    // throw, which the catch below swallows, so no toast appears while onFinish
                    // still cancels the dialog.
                    if ("OK".equalsIgnoreCase(new JSONObject(content).getString("code"))) {
                        saveAdvice(result);
                        if ("orderplus".equals(from)) {
                            // The static instance is null-checked, so a missing list fragment only
                            // skips the refresh and the screen still closes.
                            if (FragmentClinicPlus.instance != null)
                                FragmentClinicPlus.instance.RefreshOrder(position);
                        } else if (FragmentClinicPhone.instance != null) {
                            FragmentClinicPhone.instance.RefreshOrder(position);
                        }
                        CommonUtils.showToast(EndDialogActivity.this, "问诊已结束");
                        finish();
                    } else {
                        CommonUtils.showToast(EndDialogActivity.this, "提交失败，请稍后重试");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CommonUtils.showToast(EndDialogActivity.this, "提交失败，请稍后重试");
            }
        });
    }

    /**
     * 结论同时记为本次病程的医生建议（不等回复）。
     */
    private void saveAdvice(String result) {
        // The empty handler ignores the reply. The application context is passed instead of this
        // activity, which finish() closes right after this call.
        RequestParams params = new RequestParams();
        params.put("id", mcchildid);
        params.put("chid", mcid);
        params.put("result", result);
        RequestClient.getInstance().post(getApplicationContext(), API.UPDATA_CASEHISTORY, params, new AsyncHttpResponseHandler());
    }
}

package com.norlavio.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.base.PfkApplication;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;

public class RequestClient {

    private static RequestClient mInstance;
    private static AsyncHttpClient mClient;


    public static RequestClient getInstance() {
        if (mInstance == null) {
            synchronized (RequestClient.class) {
                if (mInstance == null) {
                    mInstance = new RequestClient();
                }
            }
        }
        return mInstance;
    }

    private RequestClient() {
        mClient = new AsyncHttpClient();
    }

    public void post(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        addHeaderCookie(context);
        mClient.post(context, url, params, handler);
    }

    public void get(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        if (CommonUtils.isNetWorkConnected(context)) {
            addHeaderCookie(context);
            mClient.get(context, url, params, handler);
        }
    }

    public void getWithNologinWithNoparams(Context context, String url,
            AsyncHttpResponseHandler handler) {
        if (CommonUtils.isNetWorkConnected(context)) {
            addHeaderCookie(context);
            mClient.get(context, url, handler);
        }
    }

    public void cancel(Context context) {
        mClient.cancelRequests(context, true);
    }

    private void addHeaderCookie(Context context) {
        mClient.addHeader("Cookie", "FROM=android");
        try {
            if (SharedPreferencesUtil.getBoolean(context, "pfk_shared_name", "is_loged_in")) {
                mClient.addHeader("Acess-Token", "doctor_"
                        + PfkApplication.getInstance().getCurrentUID());
            } else {
                mClient.addHeader("Acess-Token", "doctor_0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

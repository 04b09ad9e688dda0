/*
 * Reads and changes server-side counters, each keyed by refid, intype and type, through
 * RequestClient. setTextNum fills a TextView asynchronously and uses the shown map to drop replies
 * meant for an earlier key, which matters when list rows reuse their views. The write methods post
 * to ADD_COUNT or REMOVE_COUNT with the current user added as a doctor, and ignore the reply.
 */
package com.norlavio.utils;

import android.content.Context;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.base.PfkApplication;
import com.norlavio.net.API;
import com.norlavio.net.RequestClient;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counters kept by the server per (refid, intype, type): reads, likes, comments... The codes are
 * ConstantValue.countertype.
 */
public class CounterUtils {
    /** What each TextView shows now, so a late reply for a recycled row is dropped. */
    private static final Map<TextView, String> shown = new WeakHashMap<TextView, String>();

    /**
     * Common body for the write calls: the three counter keys plus the current user's uid and the
     * usertype doctor.
     */
    private static RequestParams params(String refid, int intype, int type) {
        RequestParams params = new RequestParams();
        params.put("refid", refid);
        params.put("intype", intype + "");
        params.put("type", type + "");
        params.put("uid", PfkApplication.getInstance().getCurrentUID());
        params.put("usertype", "doctor");
        return params;
    }

    /** Shows the count in tv: "0" at once, then the server's number (unless tv was reused meanwhile). */
    public static void setTextNum(Context context, final TextView tv, Integer refid, int intype, int type) {
        // Records the key this view should show before sending the request. A reply that arrives
        // after the view was given another key then fails the check in onSuccess. The weak map
        // lets discarded views be collected.
        final String key = refid + "_" + intype + "_" + type;
        shown.put(tv, key);
        tv.setText("0");
        // Without a context only the placeholder 0 is shown, and nothing is fetched.
        if (context == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("refid", refid + "");
        params.put("intype", intype + "");
        params.put("type", type + "");
        RequestClient.getInstance().get(context, API.GET_COUNT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject json = new JSONObject(content);
                    // Applies only when the code is OK and the view still wants this key; optInt
                    // reads body as 0 when it is absent.
                    if ("OK".equals(json.optString("code")) && key.equals(shown.get(tv))) {
                        tv.setText(String.valueOf(json.optInt("body")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void addCount(Context context, String refid, int intype, int type) {
        // The plain handler drops the reply and any failure, so a caller never learns whether the
        // count changed.
        RequestClient.getInstance().post(context, API.ADD_COUNT, params(refid, intype, type), new AsyncHttpResponseHandler());
    }

    public static void addUPCount(Context context, String refid, int intype, int type, String refname) {
        RequestParams params = params(refid, intype, type);
        params.put("refname", refname);
        RequestClient.getInstance().post(context, API.ADD_COUNT, params, new AsyncHttpResponseHandler());
    }

    public static void removeUPCount(Context context, String refid, int intype, int type) {
        RequestClient.getInstance().post(context, API.REMOVE_COUNT, params(refid, intype, type), new AsyncHttpResponseHandler());
    }
}

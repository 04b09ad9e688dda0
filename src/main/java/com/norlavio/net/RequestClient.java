/*
 * Wraps one shared loopj AsyncHttpClient in a lazily created singleton and sends GET and POST
 * requests, adding a cookie and an access-token header before each one. Every response handler
 * passes through kept(), which pins it in a static set until its finish callback has run, and the
 * subclassed client gives each request its own HttpContext. Headers are set on the shared client
 * rather than per request, so the values from the latest call apply to every request sent after
 * it.
 */
package com.norlavio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norlavio.base.PfkApplication;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SharedPreferencesUtil;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RequestClient {

    private static RequestClient mInstance;
    /**
     * Static, but assigned in the private constructor, so it exists only after getInstance() has
     * built the instance.
     */
    private static AsyncHttpClient mClient;


    /**
     * The second null test inside the lock stops two threads that both saw null from each building
     * a client.
     */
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
        // loopj 1.4.4 hands one HttpContext to every worker thread, and httpclient keeps the current connection
        // in it: concurrent requests then fail on each other's connection. Each request gets its own context.
        mClient = new AsyncHttpClient() {
            @Override
            protected RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
                    HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler,
                    Context context) {
                // A BasicHttpContext built on the shared one stores this request's own attributes
                // while still reading the shared context's values.
                return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                        responseHandler, context);
            }
        };
    }

    /**
     * There is no connectivity check here, unlike get(), so the request is handed to the client
     * whatever the network state.
     */
    public void post(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        addHeaderCookie(context);
        mClient.post(context, url, params, kept(handler));
    }

    public void get(Context context, String url, RequestParams params,
            AsyncHttpResponseHandler handler) {
        // When offline nothing is sent and the handler is never called, so callers must check
        // connectivity themselves to reset any loading UI.
        if (CommonUtils.isNetWorkConnected(context)) {
            addHeaderCookie(context);
            mClient.get(context, url, params, kept(handler));
        }
    }

    /**
     * Same as get() but sends no query parameters.
     */
    public void getWithNologinWithNoparams(Context context, String url,
            AsyncHttpResponseHandler handler) {
        if (CommonUtils.isNetWorkConnected(context)) {
            addHeaderCookie(context);
            mClient.get(context, url, kept(handler));
        }
    }

    /** Handlers whose answer is not handled yet (see kept). */
    private static final Set<Object> running = Collections.synchronizedSet(new HashSet<Object>());

    /**
     * loopj 1.4.4 delivers a handler's callbacks through a WeakReference only, so a handler nobody else
     * holds could be collected before its answer is handled: each one is held here until its finish
     * message has run on the thread it posts to (or at once when it has no looper).
     */
    private static ResponseHandlerInterface kept(final AsyncHttpResponseHandler handler) {
        // Added before the request starts, so the set holds the handler for as long as the client
        // may call it.
        running.add(handler);
        // Captured on the thread calling kept(); release is posted to this looper after the finish
        // message the handler has just queued, so the handler leaves the set only after that
        // message has run.
        final Looper looper = Looper.myLooper();
        return (ResponseHandlerInterface) Proxy.newProxyInstance(ResponseHandlerInterface.class.getClassLoader(),
                new Class<?>[]{ResponseHandlerInterface.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result;
                        try {
                            // Each interface call is forwarded to the real handler by reflection.
                            result = method.invoke(handler, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflection wrapper, so the caller sees the handler's own
                            // exception.
                            throw e.getCause();
                        }
                        // Matched by method name; any other callback leaves the handler in the
                        // set.
                        if ("sendFinishMessage".equals(method.getName())) {
                            Runnable release = new Runnable() {
                                @Override
                                public void run() {
                                    running.remove(handler);
                                }
                            };
                            if (looper == null) release.run();
                            else new Handler(looper).post(release);
                        }
                        return result;
                    }
                });
    }

    public void cancel(Context context) {
        // Cancels requests started with this Context; true allows requests already running to be
        // interrupted.
        mClient.cancelRequests(context, true);
    }

    private void addHeaderCookie(Context context) {
        mClient.addHeader("Cookie", "FROM=android");
        try {
            // The token is "doctor_" followed by the current uid when the preference says logged
            // in, for example uid 42 gives "doctor_42", and "doctor_0" otherwise.
            if (SharedPreferencesUtil.getBoolean(context, "pfk_shared_name", "is_loged_in")) {
                mClient.addHeader("Acess-Token", "doctor_"
                        + PfkApplication.getInstance().getCurrentUID());
            } else {
                mClient.addHeader("Acess-Token", "doctor_0");
            }
        } catch (Exception e) {
            // A failure while reading the login state or the uid is only printed; the Acess-Token
            // header keeps whatever value an earlier call set.
            e.printStackTrace();
        }
    }
}

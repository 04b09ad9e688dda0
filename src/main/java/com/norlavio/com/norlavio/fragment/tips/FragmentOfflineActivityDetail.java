/*
 * Shows the detail of one item whose id and request URL come from the hosting WithWebViewActivity.
 * onViewCreated runs initView, which reads the host's params, finds the views and starts getdata.
 * An OK reply is parsed into an AcademicPaper, and initUI fills the title, time, web view and read
 * counter. The progress state is cleared only when ImDataCenter delivers the "webView is loaded"
 * message to handleMessage, so the listener is bound in onCreate and unbound in onDestroy.
 * Network, status and parse failures all end in the empty view.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.bean.AcademicPaper;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.manager.ConstantValue;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.utils.JsonUtil;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.widget.SimpleProgressFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOfflineActivityDetail extends SimpleProgressFragment implements ActivityListen {
    public static final String TAG = "FragmentOfflineActivityDetail";
    private RequestParams params;
    private View rootView;
    private TextView title;
    private TextView time;
    private TextView readcount;
    private TextView registeractivityBtn;
    public WebView mVebView;
    /**
     * Parsed reply body; it is null until a request succeeds, and initUI fills nothing while it
     * stays null.
     */
    private AcademicPaper academicItem;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImDataCenter.getInstance().bindListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImDataCenter.getInstance().unbindListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once; detaching it from any earlier parent lets it be reused when the view is
        // recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_offlineactivity, null);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentView(rootView);
        initView();// 加载控件
        initValiared();// 设置控件数据
        initListener();
    }

    @Override
    public void initView() {
        // Requires the host to be a WithWebViewActivity. The params object is the host's own, so
        // the id put into it in getdata stays there for later requests.
        params = ((WithWebViewActivity) getActivity()).params;
        mVebView = (WebView) rootView.findViewById(R.id.mVebView);
        title = (TextView) rootView.findViewById(R.id.tip_title);
        time = (TextView) rootView.findViewById(R.id.tiptime);
        readcount = (TextView) rootView.findViewById(R.id.readcount);
        registeractivityBtn = (TextView) rootView.findViewById(R.id.registeractivityBtn);
        getdata();
    }

    private void getdata() {
        // Offline, the empty view is shown at once and no request is made.
        if (!CommonUtils.isNetWorkConnected(getActivity())) {
            setContentShown(true);
            setContentEmpty(true);
        } else {
            params.put("id", ((WithWebViewActivity) getActivity()).id);
            RequestClient.getInstance().get(getActivity(),
                    ((WithWebViewActivity) getActivity()).url,
                    params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                // optString gives an empty string for a missing code, so such a
                                // reply fails the OK check instead of throwing.
                                if (!"OK".equals(jsonObject.optString("code"))) {
                                    onFailure(null, content);
                                    return;
                                }
                                academicItem = JsonUtil.jsonToObject(jsonObject.optString("body"), AcademicPaper.class);
                                initUI();
                            } catch (JSONException e) {
                                // A parse error goes through the same failure path as a network
                                // error.
                                onFailure(e, null);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            // Shows the empty view, whose text initValiared set to loading_failed.
                            setContentShown(true);
                            setContentEmpty(true);

                        }
                    });
        }
    }

    @Override
    public void initValiared() {
        // This is the text the failure paths show in the empty view.
        setEmptyText(getResources().getString(R.string.loading_failed));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void ReLoadData() {
        // Returns to the loading state and repeats the request with the same host id.
        setContentShown(false);
        setContentEmpty(false);
        getdata();
    }

    /**
     * Content is not shown here; the progress state lasts until the web view reports through
     * handleMessage that it has loaded.
     */
    private void initUI() {
        if (academicItem != null) {
            title.setText(academicItem.getName());
            time.setText(CommonUtils.Long2TimeStr(Long.valueOf(academicItem.getAddtime())));
            SetViewUtils.initWebView(mVebView, academicItem.getContent(), false);
            CounterUtils.setTextNum(getActivity(), readcount, academicItem.getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
        }
    }

    @Override
    public void handleMessage(String type) {
        // Other message types from ImDataCenter are ignored.
        if ("webView is loaded".equals(type)) {
            setContentShown(true);
        }
    }
}

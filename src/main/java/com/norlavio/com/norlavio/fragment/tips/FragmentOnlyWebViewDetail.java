/*
 * Shows the host WithWebViewActivity's url in a web view inside a progress fragment. The page
 * starts loading as soon as the views are set up. The progress state ends only when ImDataCenter
 * delivers the "webView is loaded" message to handleMessage, which is why the listener is bound in
 * onCreate and unbound in onDestroy.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlavio.R;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.ui.tips.WithWebViewActivity;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.widget.SimpleProgressFragment;

public class FragmentOnlyWebViewDetail extends SimpleProgressFragment implements ActivityListen {
    public static final String TAG = "FragmentOnlyWebViewDetail";
    private View rootView;
    public WebView mVebView;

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
        // Reuses the root inflated once and detaches it from any previous parent so it can be
        // attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_webview, null);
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
        mVebView = (WebView) rootView.findViewById(R.id.mVebView);
        // Requires the host to be a WithWebViewActivity, whose url field is read directly at this
        // point.
        SetViewUtils.initWebView(mVebView,((WithWebViewActivity) getActivity()).url , true);
    }

    @Override
    public void initValiared() {
        setEmptyText(getResources().getString(R.string.loading_failed));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void ReLoadData() {
    }

    private void initUI() {
    }

    @Override
    public void handleMessage(String type) {
        if ("webView is loaded".equals(type)) {
            setContentShown(true);
        }
    }
}

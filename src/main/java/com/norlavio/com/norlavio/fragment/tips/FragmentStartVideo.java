/*
 * Hosts the video web page inside a progress-aware fragment. The layout is inflated once and put
 * into the progress container in onViewCreated. The WebView is then configured, and the URL read
 * from the host StartVideoActivity is counted and loaded. XWebChromeClient swaps the WebView for
 * the page's full-screen video view and back, toggling the toolbar, the screen orientation and the
 * static isfull flag.
 */
package com.norlavio.com.norlavio.fragment.tips;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.norlavio.R;
import com.norlavio.manager.ConstantValue;
import com.norlavio.ui.tips.StartVideoActivity;
import com.norlavio.utils.CounterUtils;
import com.norlavio.widget.SimpleProgressFragment;

/**
 * 播放 StartVideoActivity.url 指向的视频页；网页里的视频进入全屏时铺满 video_fullView 并横屏。
 */
public class FragmentStartVideo extends SimpleProgressFragment {
    public static final String TAG = "FragmentStartVideo";
    /**
     * 全屏视频显示中为 true；StartVideoActivity 的返回键据此先退出全屏。
     */
    public static boolean isfull = false;
    public XWebChromeClient xwebchromeclient;
    private View rootView;
    private WebView mVebView;
    private FrameLayout videoFullView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the layout is cached here; the view returned is the superclass's progress
        // container, and rootView is placed into it later.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_startvideo, null);
        }
        // Detached so setContentView can attach the cached layout to the new container without a
        // "child already has a parent" error.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so a recreated view reconfigures the same cached
        // WebView, gives it a new chrome client and loads the URL again.
        setContentView(rootView);
        initView();
        initValiared();
        initListener();
    }

    @Override
    public void onDestroy() {
        // isfull is static and outlives this instance, so it is reset here in case the fragment
        // dies while in full screen.
        isfull = false;
        if (mVebView != null) {
            // Releases the WebView's resources; nothing uses it after this.
            mVebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        mVebView = (WebView) rootView.findViewById(R.id.mVebView);
        videoFullView = (FrameLayout) rootView.findViewById(R.id.video_fullView);
        WebSettings settings = mVebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        xwebchromeclient = new XWebChromeClient();
        mVebView.setWebChromeClient(xwebchromeclient);
        // 链接在本页内打开
        mVebView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initValiared() {
        // This text shows whenever the content is marked empty, including the null-URL case just
        // below.
        setEmptyText(getResources().getString(R.string.loading_failed));
        String url = ((StartVideoActivity) getActivity()).url;
        // With no URL, the empty state is shown and both counting and loading are skipped.
        if (url == null) {
            setContentShown(true);
            setContentEmpty(true);
            return;
        }
        // 地址形如 <video>&id=<学术项目 id>：记一次视频播放
        int idindex = url.lastIndexOf("&id=");
        if (idindex >= 0) {
            // Takes everything after the last "&id="; for example, "...&id=15" counts item "15".
            CounterUtils.addCount(getActivity(), url.substring(idindex + 4), ConstantValue.countertype.intype.VIDEO_PLAY, ConstantValue.countertype.type.ACEDEMIC);
        }
        mVebView.loadUrl(url);
        // 视频页自己显示加载进度
        setContentShown(true);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void ReLoadData() {
        // Retry hook that reloads the current page only if the WebView exists.
        if (mVebView != null) {
            mVebView.reload();
        }
    }

    public class XWebChromeClient extends WebChromeClient {
        private View customView;
        private CustomViewCallback customViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second full-screen request while one is already showing is refused by telling its
            // callback to hide at once.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            // The video view fills the full-screen frame while the WebView and toolbar are hidden
            // and the screen is forced to landscape.
            videoFullView.addView(view);
            videoFullView.setVisibility(View.VISIBLE);
            mVebView.setVisibility(View.GONE);
            ((StartVideoActivity) getActivity()).mtoolbar.setVisibility(View.GONE);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isfull = true;
        }

        @Override
        public void onHideCustomView() {
            // Nothing is showing, so only the flag is cleared.
            if (customView == null) {
                isfull = false;
                return;
            }
            videoFullView.removeView(customView);
            videoFullView.setVisibility(View.GONE);
            customView = null;
            if (customViewCallback != null) {
                // Tells the WebView its full-screen view is gone, then drops the callback so it is
                // used only once.
                customViewCallback.onCustomViewHidden();
                customViewCallback = null;
            }
            mVebView.setVisibility(View.VISIBLE);
            // The activity can be gone when full screen ends during teardown, so the toolbar and
            // orientation are restored only while it is attached.
            if (getActivity() != null) {
                ((StartVideoActivity) getActivity()).mtoolbar.setVisibility(View.VISIBLE);
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            isfull = false;
        }
    }
}

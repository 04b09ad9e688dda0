/*
 * Shows two clause pages in web views, loading a doctor service page and a user property page
 * under AppConfigContext.WEB_BASE, and hides the progress bar when a load notice arrives. The
 * activity registers with ImDataCenter in onCreate and unregisters in onDestroy, so handleMessage
 * only gets strings between those calls.
 */
package com.norlavio.ui.login;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;
import com.norlavio.manager.ActivityListen;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.AppConfigContext;

public class ClauseActivity extends MySimpleActivity implements ActivityListen {
	private WebView webView1, webView2;
	private ProgressBar mprogressbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		// Bound before the web views start loading in initValiared, so a load notice sent during
		// that call can still reach handleMessage.
		ImDataCenter.getInstance().bindListener(this);
		initView();
		initValiared();
		initListner();
	}

	@Override
	protected void onDestroy() {
		ImDataCenter.getInstance().unbindListener(this);
		super.onDestroy();
	}

	@Override
	public void initView() {
		super.initView();
		webView1 = (WebView) $(R.id.webView1);
		webView2 = (WebView) $(R.id.webView2);
		mprogressbar = (ProgressBar) $(R.id.mprogressbar);
	}

	@Override
	public void initValiared() {
		super.initValiared();
		SetViewUtils.initWebView(webView1, AppConfigContext.WEB_BASE + "Clause/index/type/doctor/tag/service.html", true);
		SetViewUtils.initWebView(webView2, AppConfigContext.WEB_BASE + "Clause/index/type/user/tag/property.html", true);
	}

	@Override
	public void setTitle() {
		title.setText("相关条款");
	}

	@Override
	public void handleMessage(String type) {
		// Only this exact string hides the bar; the first match hides it, and later ones change
		// nothing.
		if (type.equals("webView is loaded")) {
			mprogressbar.setVisibility(View.GONE);
		}
	}
}

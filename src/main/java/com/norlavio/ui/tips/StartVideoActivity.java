/*
 * Shows a video page: the toolbar becomes the action bar, the title is set for video playback with
 * the share button hidden, and a FragmentStartVideo is placed into the tipsContent container.
 * Back, from either the toolbar button or the system key, first leaves the fragment's fullscreen
 * view while its static isfull flag is set, and otherwise closes the activity.
 */
package com.norlavio.ui.tips;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.BaseActivity;
import com.norlavio.com.norlavio.fragment.tips.FragmentStartVideo;
import com.norlavio.utils.FragmentOperateUtil;

/**
 * 启动这个Activity，设置ToolBar
 */
public class StartVideoActivity extends BaseActivity{
	public  Toolbar mtoolbar;
	private ImageView share;
	private TextView title;
	/**
	 * Read from the intent's "url" extra in initView and kept public.
	 */
	public String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withwebview);
		mtoolbar = (Toolbar) findViewById(R.id.mtoolbar) ;
		mtoolbar.setTitle("");
		setSupportActionBar(mtoolbar);
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		}
		else if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT)
		{
		}
	}

	@Override
	public void initView() {
		url = getIntent().getStringExtra("url");
		title = $(R.id.title);
		
		title.setText("视频播放");
		share = $(R.id.sharebtn);
		share.setVisibility(View.GONE);
		// Adds the fragment only when none with this tag exists, so a recreated activity whose
		// fragment manager restored it does not get a second copy.
		if (getSupportFragmentManager().findFragmentByTag("FragmentStartVideo")== null){
			addFragment(FragmentStartVideo.class, "FragmentStartVideo",null);
		}
	}

	@Override
	public void initValiared() {

	}
	@Override
	public void initListner() {

	}
	private void addFragment(Class<? extends Fragment> clazz, String tag, Bundle bundle) {
		FragmentOperateUtil.replaceFragment(getSupportFragmentManager(), clazz, R.id.tipsContent, tag, bundle,false);
	}
	
	@Override
	public void backactivity(View v) {
		// While the fragment is fullscreen, back only asks its chrome client to hide the custom
		// view; the fragment is looked up by the same tag used when adding it.
		if (FragmentStartVideo.isfull) {
			FragmentStartVideo fragment = (FragmentStartVideo) getSupportFragmentManager().findFragmentByTag("FragmentStartVideo");
			fragment.xwebchromeclient.onHideCustomView();
		}else {
			super.onBackPressed();
		}
	}
	@Override
	public void onBackPressed() {
		// Same rule as backactivity, for the system back key.
		if (FragmentStartVideo.isfull) {
	    	FragmentStartVideo fragment = (FragmentStartVideo) getSupportFragmentManager().findFragmentByTag("FragmentStartVideo");
			fragment.xwebchromeclient.onHideCustomView();
		}else {
			super.onBackPressed();
		}
	}
}

/*
 * Detail screen whose "tag" extra picks the content. "tohelp" shows the help section with the help
 * title, and "tocontact" shows the contact-us section with its title. Any other value leaves both
 * sections as laid out and the title unchanged.
 */
package com.norlavio.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norlavio.R;
import com.norlavio.base.MySimpleActivity;

/**
 * 问题详情
 * 
 */
public class HelpDetailsActivity extends MySimpleActivity {
	private LinearLayout contactuslay,helplay;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_helpdetails);
		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		super.initView();
		contactuslay=$(R.id.contact_us_lay);
		helplay=$(R.id.help_lay);
	}

	@Override
	public void initValiared() {
		// The launching intent must carry a "tag" extra, because equals is called on it directly.
		if (this.getIntent().getStringExtra("tag").equals("tohelp")) {
			helplay.setVisibility(View.VISIBLE);
		}else if (this.getIntent().getStringExtra("tag").equals("tocontact")) {
			contactuslay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListner() {

	}

	@Override
	public void setTitle() {
		if (this.getIntent().getStringExtra("tag").equals("tohelp")) {
			title.setText(R.string.help);
		}else if (this.getIntent().getStringExtra("tag").equals("tocontact")) {
			title.setText(R.string.contact_us);
		}
		
	}
}

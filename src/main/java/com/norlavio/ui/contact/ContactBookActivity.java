/*
 * Shows the stored contact list of Doctor records, loaded through DoctorDao, in a ListView, with a
 * hint view that is visible only when the list is empty. onCreate builds the views and does the
 * first load, and onResume refills the same list in place through refresh. Tapping a row opens
 * DocDetialsActivity with that doctor's id as the "uid" extra.
 */
package com.norlavio.ui.contact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norlavio.DB.DoctorDao;
import com.norlavio.R;
import com.norlavio.adapter.ContactBookAdapter;
import com.norlavio.base.BaseActivity;
import com.norlavio.bean.Doctor;

import java.util.ArrayList;
import java.util.List;

public class ContactBookActivity extends BaseActivity {

	private Toolbar mtoolbar;

	private ListView mlistview;

	private ContactBookAdapter madapter;

	private List<Doctor> datalist;

	private TextView nocontacthint;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactbook);

		initView();
		initValiared();
		initListner();
	}

	@Override
	public void initView() {
		mtoolbar = (Toolbar) findViewById(R.id.mtoolbar);
		mtoolbar.setTitle("");
		setSupportActionBar(mtoolbar);

		mlistview = $(R.id.mcontactlv);
		nocontacthint = $(R.id.nocontacthint);

		datalist = new ArrayList<Doctor>();
		madapter = new ContactBookAdapter(this, 1, datalist);
		initdata();
	}

	/**
	 * Fills datalist, which initView has just created empty, and hides the hint when at least one
	 * contact came back. A null result from the DAO leaves the list empty and the hint visible.
	 */
	private void initdata() {
		DoctorDao dd = new DoctorDao(this);
		if (dd.getContactBook() != null) {
			datalist.addAll(dd.getContactBook());
		}

		if (datalist.size() > 0) {
			nocontacthint.setVisibility(View.GONE);
		} else {
			nocontacthint.setVisibility(View.VISIBLE);
		}

		mlistview.setAdapter(madapter);
	}

	@Override
	public void initValiared() {
		mlistview.setAdapter(madapter);
	}

	@Override
	public void initListner() {
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The id travels as a String, made by concatenating it with an empty string.
				startActivity(new Intent(ContactBookActivity.this,
						DocDetialsActivity.class).putExtra("uid",
						madapter.getItem(position).getId() + ""));
			}
		});
	}

	public void toAddFriend(View v) {
		startActivity(new Intent(this, AddFriendActivity.class));
	}

	public void toMygroup(View v) {
		startActivity(new Intent(this, MyGroupActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * onResume also runs right after onCreate, so this reloads on first display as well as on
	 * return from the detail, add-friend and group screens. Clearing first keeps records from
	 * being added twice, and the madapter check skips the reload if initView has not built the
	 * list.
	 */
	public void refresh() {
		if (madapter != null) {
			datalist.clear();
			DoctorDao dd = new DoctorDao(this);
			if (dd.getContactBook() != null) {
				datalist.addAll(dd.getContactBook());
			}
			if (datalist.size() > 0) {
				nocontacthint.setVisibility(View.GONE);
			} else {
				nocontacthint.setVisibility(View.VISIBLE);
			}
			madapter.notifyDataSetChanged();
		}
	}
}

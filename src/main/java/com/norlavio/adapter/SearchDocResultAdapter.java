/*
 * Binds doctor search results into rows that show avatar, name and hospital, plus either an add
 * control or an added label, depending on whether the doctor is already a contact. Tapping add
 * saves the doctor's user id through DoctorDao and refreshes the list so the row is bound again.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.DB.DoctorDao;
import com.norlavio.R;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 搜索医生结果适配器
 */
public class SearchDocResultAdapter extends ArrayAdapter<OtherDoctorInfo> {

	private Context context;
	private LayoutInflater inflater;

	public SearchDocResultAdapter(Context context, int textViewResourceId,
								  List<OtherDoctorInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Inflated against parent without attaching, so the row gets layout params that suit
			// its parent.
			convertView = inflater.inflate(R.layout.item_searchdocresult, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		// The holder is built whenever the view carries none, so a convertView without a tag also
		// works.
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
			holder.addlay = (LinearLayout) convertView.findViewById(R.id.addlay);
			holder.addedtag = (TextView) convertView.findViewById(R.id.addedtag);
			convertView.setTag(holder);
		}
		// 设置姓名、头像、医院名
		SetViewUtils.setDocViewInAdapterWithHospital(context,getItem(position).getUsers().getId()+"",holder.avatar,holder.name,holder.hospital);
		// The contact check runs on every bind, so the refresh after a save evaluates it again and
		// switches between addlay and addedtag.
		if(CommonUtils.iscontact(context,getItem(position).getUsers().getId()+"")){
			holder.addlay.setVisibility(View.GONE);
			holder.addedtag.setVisibility(View.VISIBLE);
		}else{
			holder.addlay.setVisibility(View.VISIBLE);
			holder.addedtag.setVisibility(View.GONE);
		}
		holder.addlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//添加好友
				DoctorDao dd=new DoctorDao(context);
				// Uses the position captured at bind time, and converts the user id to a String as
				// the other calls do.
				dd.saveContactToBook(getItem(position).getUsers().getId()+"");
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView name, hospital,addedtag;
		ImageView avatar;
		LinearLayout addlay;
	}
}

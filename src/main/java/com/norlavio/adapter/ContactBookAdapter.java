/*
 * Fills item_contactbook rows from the Doctor objects held by ArrayAdapter. The avatar loads with
 * Glide from the thumbnail prefix plus the head file name, and name and hospital2 are set
 * directly.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.bean.Doctor;
import com.norlavio.net.AppConfigContext;

import java.util.List;

/**
 * 通讯录：头像、姓名、医院，数据直接取自本地通讯录中的 Doctor。
 */
public class ContactBookAdapter extends ArrayAdapter<Doctor> {

	private Context context;
	private LayoutInflater inflater;

	public ContactBookAdapter(Context context, int textViewResourceId,
			List<Doctor> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contactbook, parent, false);
		}
		// The holder is read from the tag instead of being created only at inflation. A passed-in
		// view that has no holder still gets one.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
			convertView.setTag(holder);
		}
		Doctor doctor = getItem(position);
		// A null head file name is concatenated as the text "null".
		Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + doctor.getHead())
				.crossFade().into(holder.avatar);
		holder.name.setText(doctor.getName());
		holder.hospital.setText(doctor.getHospital2());
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView hospital;
	}
}

/*
 * Fills item_contact_patient rows from ContactsuWrap items. SetViewUtils supplies the patient
 * avatar and name by refid. CommonUtils.getmainpro supplies the main-problem text, the time comes
 * from consulttime or else indate, and ordertype sets the consult-kind label.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.Contactsu;
import com.norlavio.bean.ContactsuWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 我的患者：头像、昵称、主要问题、咨询方式和时间。患者id 取自 refid（与点击时传给病历本的 mid 一致）。
 */
public class ContactPatientAdapter extends ArrayAdapter<ContactsuWrap> {

	private Context context;
	private LayoutInflater inflater;

	public ContactPatientAdapter(Context context, int textViewResourceId,
			List<ContactsuWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_contact_patient, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.patient_head);
			holder.name = (TextView) convertView.findViewById(R.id.patient_name);
			holder.maindesc = (TextView) convertView.findViewById(R.id.maindesc);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			convertView.setTag(holder);
		}
		Contactsu contactsu = getItem(position).getContactsu();
		SetViewUtils.setPatientViewInAdapter(context, contactsu.getRefid() + "", holder.avatar, holder.name);
		// mianpro1 is passed to CommonUtils.getmainpro as a string. When it is null the text is
		// set to empty, so a recycled row keeps no old value.
		holder.maindesc.setText(contactsu.getMianpro1() != null ? CommonUtils.getmainpro("" + contactsu.getMianpro1()) : "");
		// consulttime is used when present, and only a null consulttime falls back to indate.
		holder.time.setText(CommonUtils.Long2TimeStr(contactsu.getConsulttime() != null ? contactsu.getConsulttime() : contactsu.getIndate()));
		// A null ordertype becomes 0 and is matched against the clinictype constants like any
		// other value. A value that matches none of them empties the label.
		int ordertype = contactsu.getOrdertype() != null ? contactsu.getOrdertype() : 0;
		if (ordertype == ConstantValue.clinictype.text) {
			holder.type.setText(context.getString(R.string.type_text));
		} else if (ordertype == ConstantValue.clinictype.phone) {
			holder.type.setText(context.getString(R.string.type_phone));
		} else if (ordertype == ConstantValue.clinictype.pridoc) {
			holder.type.setText("私人医生");
		} else {
			holder.type.setText("");
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, maindesc, time, type;
	}
}

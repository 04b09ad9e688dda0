/*
 * Shows doctors to invite, one row each with avatar, name, hospital and a checkbox, and records
 * ticks in a map keyed by list position rather than by doctor. The map is static, so every
 * instance of the adapter shares it and its entries outlive the adapter. A position that has not
 * been seen before starts as unticked.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.OtherDoctorInfo;
import com.norlavio.utils.SetViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteDoctorAdapter extends ArrayAdapter<OtherDoctorInfo> {

	private LayoutInflater inflater;
	private Context context;

	// 每个位置的选中状态
	public static Map<Integer, Boolean> checkmap = new HashMap<Integer, Boolean>();

	public InviteDoctorAdapter(Context context, int textViewResourceId,
			List<OtherDoctorInfo> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		// Seeding false gives checkmap.get below a value for every position that reaches getView.
		if (!checkmap.containsKey(index)) {
			checkmap.put(index, false);
		}
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_invitelist, parent,
					false);
		}
		// The holder is looked up by tag rather than only in the null branch, so a passed-in view
		// that has no holder still gets one.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.hospital = (TextView) convertView
					.findViewById(R.id.hospital);
			holder.CbInvite = (CheckBox) convertView
					.findViewById(R.id.CB_invite);
			convertView.setTag(holder);
		}
		// Avatar, name and hospital are filled from the doctor's user id by the shared helper.
		SetViewUtils
				.setDocViewInAdapterWithHospital(context, "" + getItem(position).getUsers().getId(),
						holder.avatar, holder.name, holder.hospital);
		// Installed before setChecked, so restoring a recycled row's state runs this row's
		// listener, which stores the same value under the current position instead of the old one.
		holder.CbInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkmap.put(index, isChecked);
			}
		});
		holder.CbInvite.setChecked(checkmap.get(index));
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private ImageView avatar;
		private TextView hospital;
		private CheckBox CbInvite;
	}
}

/*
 * Lists circle members in item_circlemember rows. SetViewUtils fills each row's avatar, name and
 * hospital from the member's uid. The row whose uid equals the host id given at construction shows
 * a host tag.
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
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 圈成员
 */
public class CircleMemberAdapter extends ArrayAdapter<CirclememberWrap> {

	private Context context;
	private LayoutInflater inflater;

	private String hostid;
	
	public CircleMemberAdapter(Context context, int textViewResourceId,
			List<CirclememberWrap> objects, String hostid) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.hostid = hostid;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Inflates against the parent without attaching, so the row's layout params from
		// item_circlemember apply.
		if(view == null) {
			view = inflater.inflate(R.layout.item_circlemember, viewGroup, false);
		}

		// A holder is built whenever the tag is missing, which covers a freshly inflated row as
		// well as a reused view without one.
		ViewHolder holder = (ViewHolder) view.getTag();
		if(holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.hosttag = (TextView) view.findViewById(R.id.hosttag);
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.hospital = (TextView) view.findViewById(R.id.hospital);
			view.setTag(holder);
		}
		
		// SetViewUtils takes the uid as a string and fills the avatar, name and hospital views
		// together.
		SetViewUtils.setDocViewInAdapterWithHospital(context, getItem(i).getCirclemember().getUid()+"", holder.avatar, holder.name, holder.hospital);
		
		// The uid is compared as text, so hostid must use the same string form. Otherwise the tag
		// is hidden, which also resets recycled rows.
		if((getItem(i).getCirclemember().getUid()+"").equals(hostid)) holder.hosttag.setVisibility(View.VISIBLE);
		else holder.hosttag.setVisibility(View.GONE);
		
		return view;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView hospital;
		TextView hosttag;
	}
}

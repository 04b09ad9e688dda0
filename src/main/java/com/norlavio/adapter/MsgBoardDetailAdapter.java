/*
 * Renders a message-board thread as chat rows. Type 1 items are shown on the right as the current
 * user's own messages, labelled "我" with the user's own head image. Type 2 items are shown on the
 * left with the patient's avatar and nickname, looked up by aid. Every row also shows the message
 * text and the elapsed time from its update_time to now. The view type comes straight from each
 * item's getType, with -1 for a null item.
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
import com.norlavio.base.PfkApplication;
import com.norlavio.bean.Msgboardanswersv2;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.AppConfigContext;

import java.util.List;

public class MsgBoardDetailAdapter extends ArrayAdapter<Msgboardanswersv2> {

	private LayoutInflater inflater;
	private Context context;

	public MsgBoardDetailAdapter(Context context, int textViewResourceId,
			List<Msgboardanswersv2> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// The -1 for a null item falls into the default layout branch below.
		Msgboardanswersv2 mess = getItem(position);
		if (null == mess) {
			return -1;
		}
		return mess.getType();
	}

	/**
	 * getView only calls this for types other than 1 and 2, and those all take the default
	 * right-hand layout.
	 */
	private View createViewByMessage(int position) {
		View view = null;
		switch (this.getItemViewType(position)) {
		case 1:
			view = inflater.inflate(R.layout.row_msgboard_right, null);
			break;
		case 2:
			view = inflater.inflate(R.layout.row_msgboard_left, null);
			break;
		default:
			view = inflater.inflate(R.layout.row_msgboard_right, null);
			break;
		}
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, so recycled views are never reused. Any other type
		// than 1 and 2 gets the right-hand layout.
		ViewHolder holder = new ViewHolder();
		int type = getItemViewType(position);
		switch (type) {
		case 1:
			convertView = inflater.inflate(R.layout.row_msgboard_right, null);
			break;
		case 2:
			convertView = inflater.inflate(R.layout.row_msgboard_left, null);
			break;
		default:
			convertView = createViewByMessage(position);
			break;
		}
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.msgcontent = (TextView) convertView.findViewById(R.id.msgcontent);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		convertView.setTag(holder);

		// Types other than 1 and 2 set neither name nor avatar, so those views keep what the
		// freshly inflated layout holds.
		if (getItemViewType(position) == 1) {
			holder.name.setText("我");
			// The URL is the 70x70 thumbnail prefix followed by the logged-in user's head path;
			// crossFade fades the image in once it has loaded.
			Glide.with(context).load(
					AppConfigContext.IMAGE_THUMB_70_70
							+ PfkApplication.getInstance().getMyInfo().getHead())
					.crossFade().into(holder.avatar);
		} else if (getItemViewType(position) == 2) {
			SetViewUtils.setPatientNickViewInAdapter(context, "" + getItem(position).getAid(), holder.avatar, holder.name);
		}
		holder.msgcontent.setText(getItem(position).getContent());
		// The gap between the item's update time and the current clock is formatted by
		// getDatePoor.
		holder.time.setText(CommonUtils.getDatePoor(getItem(position).getUpdate_time(), System.currentTimeMillis()));
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private TextView msgcontent;
		private TextView time;
		private ImageView avatar;
	}
}

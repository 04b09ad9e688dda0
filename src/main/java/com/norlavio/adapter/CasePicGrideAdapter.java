/*
 * Drives a grid of picture cells for a case, each showing an image loaded from IMAGE_BASE and a
 * delete button. An empty string in the list marks a placeholder cell: its delete button is
 * hidden, and tapping its image opens the upload dialog. Deleting removes the entry from the list
 * shared with the caller, then refreshes the grid.
 */
package com.norlavio.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.utils.CommonUtils;
import com.norlavio.net.AppConfigContext;

import java.util.List;

public class CasePicGrideAdapter extends ArrayAdapter<String>{
	private Context context;
	/**
	 * This is the same list handed to ArrayAdapter, kept so the click handlers can read and remove
	 * entries directly.
	 */
	private List<String> datalists;

	public CasePicGrideAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.datalists = objects;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_pic, null);
			holder = new ViewHolder();

			holder.upimg =(ImageView)convertView.findViewById(R.id.up_img);
			holder.deleteimg = (ImageView)convertView.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Placeholder cells also go through Glide, with only IMAGE_BASE as the URL.
		Glide.with(context)
				.load(AppConfigContext.IMAGE_BASE + getItem(position))
				.crossFade().into(holder.upimg);
		// A null or empty entry is a placeholder, so there is nothing to delete.
		if(datalists.get(position) == null || datalists.get(position).equals("")) { //如果是空的删除按钮设置不可见
			holder.deleteimg.setVisibility(View.GONE);
		}
		else holder.deleteimg.setVisibility(View.VISIBLE);

		// Position 6, the seventh cell, is hidden; any other position shows a recycled view again.
		if(position == 6) {//第7个按钮设置不可见
			convertView.setVisibility(View.GONE);
		} else convertView.setVisibility(View.VISIBLE);

		// Listeners are set again on every bind, so a recycled cell acts on the position it was
		// last bound to.
		holder.upimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(datalists.get(position).equals("")) {//空占位置，则为上传图片
					// The context must be an Activity, because it is cast to one for the dialog.
					CommonUtils.showSetImgDialog((Activity)context, "上传图片");
				}
			}
		});

		holder.deleteimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// position is an int, so this is remove(int index), not remove(Object). The
				// captured position is the one from bind time.
				datalists.remove(position);
				// Refreshes the grid so later cells shift back one place and rebind with their new
				// positions.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	private static class ViewHolder {
		ImageView upimg;
		ImageView deleteimg;
	}

}

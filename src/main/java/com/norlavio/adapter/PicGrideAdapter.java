/*
 * Shows a grid of image cells backed by a list of image paths, where an empty-string entry stands
 * for an upload slot. Each cell loads IMAGE_BASE plus its path through Glide. A filled cell shows
 * a delete icon, and tapping delete removes that entry from the list and refreshes the grid.
 * Tapping an empty cell opens the upload dialog.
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

/**
 * 图片网格适配器
 * 
 */
public class PicGrideAdapter extends ArrayAdapter<String> {
	private Context context;
	/**
	 * Same list object handed to the superclass, so removals here change what getItem and getCount
	 * return.
	 */
	private List<String> datalists;

	public PicGrideAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.datalists = objects;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_pic,
					null);
			holder = new ViewHolder();
			holder.upimg = (ImageView) convertView
					.findViewById(R.id.up_img);
			holder.deleteimg = (ImageView) convertView
					.findViewById(R.id.delete_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context)
				.load(AppConfigContext.IMAGE_BASE + getItem(position))
				.crossFade()
				.into(holder.upimg);
		// The delete icon appears only for non-null, non-empty paths; placeholder cells hide it.
		if (datalists.get(position) != null && !datalists.get(position).equals("")) {
			holder.deleteimg.setVisibility(View.VISIBLE);
		} else {
			holder.deleteimg.setVisibility(View.GONE);
		}

		holder.upimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(datalists.get(position).equals("")){
					CommonUtils.showSetImgDialog((Activity) context, "上传图片");
				}
			}
		});
		// The fourth cell is always hidden; any other position shows a recycled view again.
		if (position == 3) {
			convertView.setVisibility(View.GONE);
		} else convertView.setVisibility(View.VISIBLE);

		holder.deleteimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the index captured at bind time. notifyDataSetChanged then rebinds the
				// visible cells, so new listeners pick up the shifted positions.
				datalists.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView upimg, deleteimg;
	}
}

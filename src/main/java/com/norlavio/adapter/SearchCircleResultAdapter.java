/*
 * Fills item_searchcircleresult rows from CircleWrap items. The rows show the circle image through
 * Glide, the name, a mapped type label, the current/quota count and the description. An "added"
 * tag appears only for circles whose groupid is in the app-wide group map.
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
import com.norlavio.bean.Circle;
import com.norlavio.bean.CircleWrap;
import com.norlavio.net.AppConfigContext;
import com.norlavio.utils.CommonUtils;

import java.util.List;

/**
 * 搜索圈子结果：图片、名称、类型、人数、描述；已加入的圈子显示“已加入”标记。
 */
public class SearchCircleResultAdapter extends ArrayAdapter<CircleWrap> {

	private Context context;
	private LayoutInflater inflater;

	public SearchCircleResultAdapter(Context context, int textViewResourceId,
			List<CircleWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_searchcircleresult, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.circletype = (TextView) convertView.findViewById(R.id.circletype);
			holder.current_num = (TextView) convertView.findViewById(R.id.current_num);
			holder.circle_desc = (TextView) convertView.findViewById(R.id.circle_desc);
			holder.addedtag = (TextView) convertView.findViewById(R.id.addedtag);
			convertView.setTag(holder);
		}
		Circle circle = getItem(position).getCircle();
		Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + circle.getImg())
				.crossFade().into(holder.avatar);
		holder.name.setText(circle.getName());
		// The type is converted with toString and mapped by CommonUtils.getcommenType. A null type
		// clears the label.
		holder.circletype.setText(circle.getType() != null ? CommonUtils.getcommenType(circle.getType().toString()) : "");
		// Null counts read as 0, so currentnum 12 with a null quota gives "12/0".
		holder.current_num.setText((circle.getCurrentnum() != null ? circle.getCurrentnum() : 0) + "/"
				+ (circle.getQuota() != null ? circle.getQuota() : 0));
		holder.circle_desc.setText(circle.getDescription());
		// 已加入的圈子在本人的群组表中
		if (circle.getGroupid() != null && PfkApplication.getInstance().getMygroupMap().containsKey(circle.getGroupid())) {
			holder.addedtag.setVisibility(View.VISIBLE);
		} else {
			holder.addedtag.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, circletype, current_num, circle_desc, addedtag;
	}
}

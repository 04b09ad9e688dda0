/*
 * Binds each FavoriteEs to an item_comment row showing the commenter, the text, the time and up to
 * three thumbnails. The commenter is resolved by id through SetViewUtils, which picks the doctor
 * or the patient lookup from usertype. Thumbnails load with Glide from
 * AppConfigContext.IMAGE_THUMB_70_70 followed by the file name.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.bean.Favorite;
import com.norlavio.bean.FavoriteEs;
import com.norlavio.net.AppConfigContext;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 评论列表：评论人（医生或患者）的头像和名字、评论内容、时间和所附图片。
 * 本地刚发出的评论只有 uid、refdesc、indate，其余为空。
 */
public class CommentAdapter extends BaseAdapter {

	private List<FavoriteEs> datalist;
	private Context context;

	public CommentAdapter(Context context, List<FavoriteEs> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return datalist.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = View.inflate(context, R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.content = (TextView) view.findViewById(R.id.comment_content);
			// The three image views are kept in order, so index k in the loop below matches img1,
			// img2 and img3.
			holder.imgs = new ImageView[]{(ImageView) view.findViewById(R.id.comment_img1),
					(ImageView) view.findViewById(R.id.comment_img2), (ImageView) view.findViewById(R.id.comment_img3)};
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Favorite favorite = datalist.get(i).getFavorite();
		// A null usertype, as on a comment just posted locally, takes the doctor lookup. Only a
		// non-null value other than "doctor" takes the patient lookup.
		if (favorite.getUsertype() == null || "doctor".equals(favorite.getUsertype())) {
			SetViewUtils.setDocViewInAdapter(context, favorite.getUid() + "", holder.avatar, holder.name);
		} else {
			SetViewUtils.setPatientViewInAdapter(context, favorite.getUid() + "", holder.avatar, holder.name);
		}
		holder.content.setText(favorite.getRefdesc());
		holder.time.setText(CommonUtils.Long2TimeStr(favorite.getIndate()));
		String[] imgs = {favorite.getImg1(), favorite.getImg2(), favorite.getImg3()};
		// Each slot is set to VISIBLE or GONE on every bind, because a recycled row still shows
		// the previous comment's images. For example, img1 "a.jpg", img2 null and img3 "" leave
		// only the first slot showing.
		for (int k = 0; k < imgs.length; k++) {
			if (imgs[k] != null && !imgs[k].equals("")) {
				holder.imgs[k].setVisibility(View.VISIBLE);
				Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + imgs[k]).crossFade().into(holder.imgs[k]);
			} else {
				holder.imgs[k].setVisibility(View.GONE);
			}
		}
		return view;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, time, content;
		ImageView[] imgs;
	}
}

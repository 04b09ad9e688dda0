/*
 * Binds AcadmeicPaperEs entries to item_academic rows showing a project title, a cover image, a
 * one-block description and read and comment counters. Views are looked up once when a row is
 * inflated and reused from the row's tag afterwards. Every value is read from
 * getAcademicProject(). Unlike the AFCC rows there is no doctor avatar, and the cover is taller,
 * at 9/16 of the usable width.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.bean.AcadmeicPaperEs;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.net.AppConfigContext;

import java.util.List;

public class AcademicAdapter extends BaseAdapter{

	public AcademicAdapter(Context context, List<AcadmeicPaperEs> mlistData) {
		this.context = context;
		datalist = mlistData;
	}

	/**
	 * Stored as given and read on every getCount and getView call, so it must not be null.
	 */
	public List<AcadmeicPaperEs> datalist;
	private Context context;

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Object getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a fresh row is inflated and given a ViewHolder; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_academic, null);
			holder = new ViewHolder();
			holder.guide_title = (TextView) convertView
					.findViewById(R.id.guide_title);
			holder.guide_img = (ImageView) convertView
					.findViewById(R.id.guide_img);
			holder.guide_description = (TextView) convertView
					.findViewById(R.id.guide_description);
			holder.readcount = (TextView) convertView
					.findViewById(R.id.read_count);
			holder.commentcount = (TextView) convertView
					.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置case图片 ，宽基本占满全屏，高按比例
		ViewGroup.LayoutParams layoutParam = holder.guide_img
				.getLayoutParams();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The math is integer. With a 1080 px screen and a 96 px margin, (1080-96)/16 = 61 and
		// 61*9 = 549 px high.
		layoutParam.height = (wm.getDefaultDisplay().getWidth() - CommonUtils
				.dip2px(context, 32)) / 16 * 9;
		holder.guide_img.setLayoutParams(layoutParam);
		holder.guide_title.setText(datalist.get(position).getAcademicProject().getName());
		// Counters are keyed by the project id, the READ or COMMENT kind and the ACEDEMIC
		// category.
		CounterUtils.setTextNum(context, holder.readcount, datalist.get(position).getAcademicProject().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
		CounterUtils.setTextNum(context, holder.commentcount, datalist.get(position).getAcademicProject().getId(), ConstantValue.countertype.intype.COMMENT, ConstantValue.countertype.type.ACEDEMIC);
		// Newlines are stripped before toDBC converts the text, so the description shows as one
		// block. getContentName must return non-null.
		holder.guide_description.setText(CommonUtils.toDBC(datalist.get(position).getAcademicProject().getContentName().replaceAll("\n", "")));//去掉换行
		// Concatenating with an empty string means a null path becomes the text null after
		// IMAGE_BASE.
		showCaseImage(holder.guide_img,
				datalist.get(position).getAcademicProject().getImageUrl() + "");
		return convertView;
	}

	private class ViewHolder {
		TextView  guide_title;
		ImageView guide_img;
		TextView guide_description;

		TextView readcount;
		TextView commentcount;
	}

	/**
	 * Loads IMAGE_BASE plus the path through Glide with a cross-fade, skipping a null target.
	 */
	private void showCaseImage(ImageView targetImageView, String mUrl) {
		if (targetImageView != null) {
			Glide.with(context).load(AppConfigContext.IMAGE_BASE + mUrl)
					.crossFade().into(targetImageView);
		}
	}
}

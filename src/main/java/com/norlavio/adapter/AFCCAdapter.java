/*
 * Binds a list of AcadmeicPaperEs entries to item_afcc rows. Each row shows a doctor avatar, a
 * title, a one-block description, a wide cover image and read and comment counters. getView
 * inflates a row once and caches its child views in a ViewHolder stored as the row's tag, so
 * recycled rows skip the findViewById lookups. All values come from the entry's
 * getAcademicProject() result. The avatar is handed to SetViewUtils, the counters to CounterUtils
 * and the cover image to Glide.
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
import com.norlavio.utils.SetViewUtils;
import com.norlavio.widget.CircleImageView;
import com.norlavio.net.AppConfigContext;

import java.util.List;

public class AFCCAdapter extends BaseAdapter{

	/**
	 * Keeps the caller's list by reference, so entries the caller adds to that same list appear
	 * here once the adapter is refreshed.
	 */
	public AFCCAdapter(Context context, List<AcadmeicPaperEs> mlistData) {
		this.context = context;
		datalist = mlistData;
	}

	/**
	 * Public and read without a null check by getCount and getView, so it must be non-null while
	 * the adapter is attached.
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
		// The id is just the row position, so it does not stay with an entry when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_afcc, null);
			holder = new ViewHolder();
			holder.docimg = (CircleImageView) convertView.findViewById(R.id.docimg);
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
			// A recycled row already carries its ViewHolder as its tag, so only the data binding
			// below is repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		//设置case图片 ，宽基本占满全屏，高按比例
		ViewGroup.LayoutParams layoutParam = holder.guide_img
				.getLayoutParams();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Integer division runs before the multiplication. For example, a 1080 px screen with a 96
		// px margin gives (1080-96)/16 = 61, then 61*7 = 427 px high.
		layoutParam.height = (wm.getDefaultDisplay().getWidth() - CommonUtils
				.dip2px(context, 32)) / 16 * 7;
		// SetViewUtils loads the avatar for this project's doctor id into the round image view.
		SetViewUtils.setDocHeadInAdapter(context, datalist.get(position).getAcademicProject().getDoctorid()+"",holder.docimg);
		holder.guide_img.setLayoutParams(layoutParam);
		// Both counters key on the project id plus a READ or COMMENT kind under the ACEDEMIC
		// category, and CounterUtils writes the number into the given TextView.
		CounterUtils.setTextNum(context, holder.readcount, datalist.get(position).getAcademicProject().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
		CounterUtils.setTextNum(context, holder.commentcount, datalist.get(position).getAcademicProject().getId(), ConstantValue.countertype.intype.COMMENT, ConstantValue.countertype.type.ACEDEMIC);
		holder.guide_title.setText(datalist.get(position).getAcademicProject().getName());
		// Line breaks are removed before CommonUtils.toDBC so the summary shows as one block. The
		// content name must be non-null for replaceAll.
		holder.guide_description.setText(CommonUtils.toDBC(datalist.get(position).getAcademicProject().getContentName().replaceAll("\n", "")));//去掉换行
		// Concatenating with an empty string turns a null image path into the text null, which is
		// then appended to IMAGE_BASE.
		showCaseImage(holder.guide_img,
				datalist.get(position).getAcademicProject().getImageUrl() + "");
		return convertView;
	}

	private class ViewHolder {
		CircleImageView docimg;
		TextView  guide_title;
		ImageView guide_img;
		TextView guide_description;

		TextView readcount;
		TextView commentcount;
	}

	/**
	 * Prefixes the relative path with AppConfigContext.IMAGE_BASE and lets Glide load it with a
	 * cross-fade. A null target view is skipped.
	 */
	private void showCaseImage(ImageView targetImageView, String mUrl) {
		if (targetImageView != null) {
			Glide.with(context).load(AppConfigContext.IMAGE_BASE + mUrl)
					.crossFade().into(targetImageView);
		}
	}
}

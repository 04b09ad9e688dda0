/*
 * Binds CureDocs entries to item_cureguide rows showing a guide title, a cover image, a one-block
 * summary and read and comment counters. Views are cached in a ViewHolder on first inflate and
 * reused from the tag when a row is recycled. All shown values come from getCureDoc(). The
 * counters are registered under the CUREGUIDE category.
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
import com.norlavio.bean.CureDocs;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.net.AppConfigContext;

import java.util.List;

public class CureGuideAdapter extends BaseAdapter{

	public CureGuideAdapter(Context context, List<CureDocs> mlistData) {
		this.context = context;
		datalist = mlistData;
	}

	/**
	 * Held by reference and public. getCount calls size() on it, so it must be non-null.
	 */
	public List<CureDocs> datalist;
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_cureguide, null);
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
			// A recycled row returns its cached holder, so only the binding follows.
			holder = (ViewHolder) convertView.getTag();
		}
		//设置case图片 ，宽基本占满全屏，高按比例
		ViewGroup.LayoutParams layoutParam = holder.guide_img
				.getLayoutParams();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Cover height is 9/16 of the screen width minus 32dp, using integer division first. For a
		// 1080 px screen and a 96 px margin, 984/16 = 61 and 61*9 = 549 px.
		layoutParam.height = (wm.getDefaultDisplay().getWidth() - CommonUtils
				.dip2px(context, 32)) / 16 * 9;
		holder.guide_img.setLayoutParams(layoutParam);
		holder.guide_title.setText(datalist.get(position).getCureDoc().getName());
		// Newlines are dropped before toDBC so the summary is one block. getSummary must return
		// non-null.
		holder.guide_description.setText(CommonUtils.toDBC(datalist.get(position).getCureDoc().getSummary().replaceAll("\n", "")));//去掉换行
		// A null image path becomes the text null through the empty-string concatenation.
		showCaseImage(holder.guide_img,
				datalist.get(position).getCureDoc().getImg() + "");
		// Read and comment counts are keyed on the guide id and the CUREGUIDE category.
		CounterUtils.setTextNum(context, holder.readcount, datalist.get(position).getCureDoc().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.CUREGUIDE);
		CounterUtils.setTextNum(context, holder.commentcount, datalist.get(position).getCureDoc().getId(), ConstantValue.countertype.intype.COMMENT, ConstantValue.countertype.type.CUREGUIDE);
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
	 * Glide loads IMAGE_BASE plus the path with a cross-fade into the view, unless the view is
	 * null.
	 */
	private void showCaseImage(ImageView targetImageView, String mUrl) {
		if (targetImageView != null) {
			Glide.with(context).load(AppConfigContext.IMAGE_BASE + mUrl)
					.crossFade().into(targetImageView);
		}
	}
}

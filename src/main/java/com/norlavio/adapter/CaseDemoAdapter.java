/*
 * Lists case demos in item_casedemo rows, each with a thumbnail, title, doctor name, date and read
 * and comment counters. getView caches child views in a ViewHolder tag, then picks the thumbnail
 * by the demo's type. Type 1 uses the first non-null of three before images, and type 2 uses the
 * first non-null of three clinic images. Thumbnails are requested from the IMAGE_THUMB_70_70
 * prefix through Glide. The counters are filled by CounterUtils under the CASEDEMO category.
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
import com.norlavio.bean.CaseDemo;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.net.AppConfigContext;

import java.util.ArrayList;
import java.util.List;

public class CaseDemoAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this initial empty list with its argument, which may be null.
	 */
	private List<CaseDemo> datalist = new ArrayList<CaseDemo>();
	private Context context;

	public CaseDemoAdapter(Context context, List<CaseDemo> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the view shows as empty instead of failing in
		// size().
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
		ViewHolder holder = null;
		// A fresh row is inflated and its views cached; a recycled row brings its ViewHolder back
		// from the tag.
		if (view == null) {
			view = View.inflate(context, R.layout.item_casedemo, null);
			holder = new ViewHolder();

			holder.case_img = (ImageView) view.findViewById(R.id.case_img);
			holder.case_name = (TextView) view.findViewById(R.id.case_title);
			holder.case_author = (TextView) view.findViewById(R.id.case_author);
			holder.case_time = (TextView) view.findViewById(R.id.case_time);
			holder.readcount = (TextView) view.findViewById(R.id.read_count);
			holder.commentcount = (TextView) view.findViewById(R.id.comment_count);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Only types 1 and 2 choose a thumbnail here. When none of a type's images is set, the
		// bare IMAGE_THUMB_70_70 prefix is requested with an empty path.
		if(datalist.get(i).getDemo().getType() == 1)
		{
			// The fallback order is beforeimg1, then beforeimg2, then beforeimg3. For example, if
			// only beforeimg2 is set, it is the one shown.
			if(datalist.get(i).getDemo().getBeforeimg1() != null) {
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getBeforeimg1() + "");
			}
			else if(datalist.get(i).getDemo().getBeforeimg2() != null) {
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getBeforeimg2() + "");
			}
			else if(datalist.get(i).getDemo().getBeforeimg3() != null) {
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getBeforeimg3() + "");
			}
			else showCaseImage(holder.case_img, "");
		}
		else if(datalist.get(i).getDemo().getType() == 2)
		{
			// Type 2 demos use clinicimg1, clinicimg2 or clinicimg3 in that order, with the same
			// empty-path fallback.
			if(datalist.get(i).getDemo().getClinicimg1() != null)
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getClinicimg1() + "");
			else if(datalist.get(i).getDemo().getClinicimg2() != null)
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getClinicimg2() + "");
			else if(datalist.get(i).getDemo().getClinicimg3() != null)
				showCaseImage(holder.case_img, datalist.get(i).getDemo().getClinicimg3() + "");
			else showCaseImage(holder.case_img, "");
		}

		// The title is trimmed before display, so leading or trailing spaces in the data do not
		// show. The title must be non-null.
		holder.case_name.setText(datalist.get(i).getDemo().getTitle().trim());
		holder.case_author.setText(datalist.get(i).getDemo().getDoctorname());
		holder.case_time.setText(CommonUtils.Long2TimeStr(datalist.get(i).getDemo().getIndate()));
		//设置浏览和评论次数
		CounterUtils.setTextNum(context, holder.readcount, datalist.get(i).getDemo().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.CASEDEMO);
		// Uses the same demo id and CASEDEMO category as the read counter, differing only in the
		// COMMENT kind.
		CounterUtils.setTextNum(context, holder.commentcount, datalist.get(i).getDemo().getId(), ConstantValue.countertype.intype.COMMENT, ConstantValue.countertype.type.CASEDEMO);
		return view;
	}

	private static class ViewHolder {
		ImageView case_img;
		TextView  case_name;
		TextView  case_author;
		TextView  case_time;

		TextView  readcount;
		TextView  commentcount;
	}

	/**
	 * Uses the IMAGE_THUMB_70_70 prefix instead of IMAGE_BASE, with a cross-fade. A null target is
	 * skipped.
	 */
	private void showCaseImage(ImageView targetImageView, String mUrl) {
		if (targetImageView != null) {
			Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + mUrl)
					.crossFade().into(targetImageView);
		}
	}

}

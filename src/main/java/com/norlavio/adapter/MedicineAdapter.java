/*
 * Binds each Medicine to an item_medicine row through its nested MedicineInfo. The row shows a
 * Glide thumbnail from the image file name, the trade name, the generic name after a fixed label,
 * and the maker.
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
import com.norlavio.bean.Medicine;
import com.norlavio.bean.MedicineInfo;
import com.norlavio.net.AppConfigContext;

import java.util.List;

/**
 * 药品列表：缩略图、商品名、通用名、生产厂家。
 */
public class MedicineAdapter extends BaseAdapter {

	/**
	 * Same list reference the caller passed. A null list shows no rows.
	 */
	private List<Medicine> datalist;
	private Context context;

	public MedicineAdapter(Context context, List<Medicine> datalist) {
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
			view = View.inflate(context, R.layout.item_medicine, null);
			holder = new ViewHolder();
			holder.img = (ImageView) view.findViewById(R.id.medicine_img);
			holder.name = (TextView) view.findViewById(R.id.medicine_name);
			holder.comname = (TextView) view.findViewById(R.id.medicine_commenname);
			holder.factory = (TextView) view.findViewById(R.id.medicine_factory);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MedicineInfo drug = datalist.get(i).getDrug();
		// A Medicine without a drug is drawn from an empty MedicineInfo. The row is still bound,
		// so values left on a recycled row are overwritten. All its fields are null.
		if (drug == null) {
			drug = new MedicineInfo();
		}
		Glide.with(context).load(AppConfigContext.IMAGE_THUMB_70_70 + drug.getImg())
				.crossFade().into(holder.img);
		holder.name.setText(drug.getName());
		// Only the generic name is guarded, so a missing one shows the label alone.
		holder.comname.setText("通用名 :" + (drug.getComname() != null ? drug.getComname() : ""));
		holder.factory.setText(drug.getFactory());
		return view;
	}

	private static class ViewHolder {
		ImageView img;
		TextView name;
		TextView comname;
		TextView factory;
	}
}

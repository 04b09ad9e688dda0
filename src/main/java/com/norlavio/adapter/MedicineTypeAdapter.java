/*
 * Shows a list of category-name strings, one per item_casetype row, by setting each string on the
 * casetypename text view.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.R;

import java.util.List;

/**
 * 药品分类（按用法或药理）名称列表，一行一个名称；getItem 返回该名称。
 */
public class MedicineTypeAdapter extends BaseAdapter {

	private List<String> datalist;
	private Context context;

	public MedicineTypeAdapter(Context context, List<String> datalist) {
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
		// No holder is kept, so the text view is looked up on every bind, whether the row is new
		// or recycled.
		if (view == null) {
			view = View.inflate(context, R.layout.item_casetype, null);
		}
		((TextView) view.findViewById(R.id.casetypename)).setText(datalist.get(i));
		return view;
	}
}

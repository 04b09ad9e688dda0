/*
 * Shows ExpertType items in a Spinner by name. getView and getDropDownView both delegate to bind
 * and differ only in the platform layout they inflate. Both layouts carry the android.R.id.text1
 * view that bind fills.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlavio.bean.ExpertType;

import java.util.List;

/**
 * 下拉框中的擅长病种，显示名称；选中项即 ExpertType 本身。
 */
public class MySpinnerAdapter extends ArrayAdapter<ExpertType> {

	private LayoutInflater inflater;

	public MySpinnerAdapter(Context context, int textViewResourceId,
			List<ExpertType> objects) {
		super(context, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_item);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return bind(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
	}

	/**
	 * A recycled convertView is reused as given; only a null one is inflated from the requested
	 * layout.
	 */
	private View bind(int position, View convertView, ViewGroup parent, int layout) {
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}

/*
 * Binds ExpertType items to rows that each hold a name and a checkbox, and records each item's
 * checked state in a map keyed by the item's id. The caller supplies the map through the
 * constructor and can read it to see which items are ticked. Tapping anywhere on the row toggles
 * the box, and every toggle is written back to the map.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.ExpertType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpertAdapter extends ArrayAdapter<ExpertType> {

	public Map<Integer, Boolean> checkmap = new HashMap<Integer, Boolean>();
	private Context context;

	public ExpertAdapter(Context context, int resource,
			List<ExpertType> objects, Map<Integer, Boolean> map) {
		super(context, resource, objects);
		this.context = context;
		// The caller's map replaces the field's initial empty map, so the adapter and the caller
		// share one map object.
		checkmap = map;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.expert_item, null);
			holder = new ViewHolder();
			holder.itemlay = (LinearLayout) convertView.findViewById(R.id.itemlay);
			holder.name = (TextView) convertView.findViewById(R.id.item);
			holder.cb = (CheckBox) convertView.findViewById(R.id.mcb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row click only flips the checkbox; the checked-change listener set below then records
		// the new state.
		holder.itemlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.cb.isChecked()) {
					holder.cb.setChecked(false);
				} else {
					holder.cb.setChecked(true);
				}
			}
		});
		holder.name.setText(getItem(position).getName());
		// This listener is installed before the setChecked call below, so restoring a recycled row
		// writes under the current item's id and not into the previous item's entry.
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				checkmap.put(getItem(index).getId(), isChecked);
			}
		});
		holder.cb.setChecked(checkmap.get(getItem(index).getId()));
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		CheckBox cb;
		LinearLayout itemlay;
	}
}

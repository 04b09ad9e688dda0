/*
 * Renders 48 half-hour time slots in a grid and lets the user turn each one on or off. data maps a
 * time label such as "01:30" to its selected flag, and datacontact maps the 1-based slot number,
 * as a string, to that label. Position p always reads key p+1. A tap flips the flag in data. When
 * tag names a day from "1" to "7", the tap also writes the same flag into that day's map in
 * tempdata, whose seven maps come from PfkApplication at construction. Set tag before the user
 * taps, because the listener reads it at click time.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.base.PfkApplication;

import java.util.HashMap;
import java.util.Map;

public class PhoneTimeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Label-to-selected map supplied by the caller. getCount uses its size, and getView unboxes
	 * its value for each label, so each of the 48 labels must be present with a non-null Boolean.
	 */
	public Map<String, Boolean> data=new HashMap<String, Boolean>();
	/**
	 * Slot key "1".."48" to time label; filled only by init.
	 */
	public Map<String, String> datacontact=new HashMap<String, String>();
	/**
	 * Keys week1..week7, each holding the map that PfkApplication returned for that day; onClick
	 * writes the toggled flag into these maps.
	 */
	public Map<String,Map<String, Boolean>> tempdata=new HashMap<String, Map<String,Boolean>>();
	/**
	 * Day selector read on every tap; any value other than "1".."7", including the initial empty
	 * string, updates data only.
	 */
	public String tag="";
	/**
	 * Leaves context null and skips init, so datacontact and tempdata stay empty and getView needs
	 * the other constructor.
	 */
	public PhoneTimeAdapter(){
		
	}

	public PhoneTimeAdapter(Context context, Map<String, Boolean> data) {
		 this.context=context;
		 this.data=data;
		 init();
	}
	
	private void init(){
		tempdata.put("week1", PfkApplication.getInstance().getWeek1());
		tempdata.put("week2", PfkApplication.getInstance().getWeek2());
		tempdata.put("week3", PfkApplication.getInstance().getWeek3());
		tempdata.put("week4", PfkApplication.getInstance().getWeek4());
		tempdata.put("week5", PfkApplication.getInstance().getWeek5());
		tempdata.put("week6", PfkApplication.getInstance().getWeek6());
		tempdata.put("week7", PfkApplication.getInstance().getWeek7());
		
		 // Slot n is (n-1)*30 minutes after midnight: slot 1 is 00:00, slot 4 is 01:30, slot 48 is
		 // 23:30.
		 datacontact.put("1", "00:00");
		 datacontact.put("2", "00:30");
		 datacontact.put("3", "01:00");
		 datacontact.put("4", "01:30");
		 datacontact.put("5", "02:00");
		 datacontact.put("6", "02:30");
		 datacontact.put("7", "03:00");
		 datacontact.put("8", "03:30");
		 datacontact.put("9", "04:00");
		 datacontact.put("10", "04:30");
		 datacontact.put("11", "05:00");
		 datacontact.put("12", "05:30");
		 datacontact.put("13", "06:00");
		 datacontact.put("14", "06:30");
		 datacontact.put("15", "07:00");
		 datacontact.put("16", "07:30");
		 datacontact.put("17", "08:00");
		 datacontact.put("18", "08:30");
		 datacontact.put("19", "09:00");
		 datacontact.put("20", "09:30");
		 datacontact.put("21", "10:00");
		 datacontact.put("22", "10:30");
		 datacontact.put("23", "11:00");
		 datacontact.put("24", "11:30");
		 datacontact.put("25", "12:00");
		 datacontact.put("26", "12:30");
		 datacontact.put("27", "13:00");
		 datacontact.put("28", "13:30");
		 datacontact.put("29", "14:00");
		 datacontact.put("30", "14:30");
		 datacontact.put("31", "15:00");
		 datacontact.put("32", "15:30");
		 datacontact.put("33", "16:00");
		 datacontact.put("34", "16:30");
		 datacontact.put("35", "17:00");
		 datacontact.put("36", "17:30");
		 datacontact.put("37", "18:00");
		 datacontact.put("38", "18:30");
		 datacontact.put("39", "19:00");
		 datacontact.put("40", "19:30");
		 datacontact.put("41", "20:00");
		 datacontact.put("42", "20:30");
		 datacontact.put("43", "21:00");
		 datacontact.put("44", "21:30");
		 datacontact.put("45", "22:00");
		 datacontact.put("46", "22:30");
		 datacontact.put("47", "23:00");
		 datacontact.put("48", "23:30");
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Goes from position to slot key to label to flag, e.g. position 3 → "4" → "01:30" → its
		// Boolean.
		return data.get(datacontact.get(""+(position + 1)));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call, so the holder and the click listener below always
		// belong to the view being returned.
		convertView = View.inflate(context, R.layout.item_gridview, null);
		holder.timeView = (TextView) convertView.findViewById(R.id.TV_phonetime);
		holder.timeView.setText(datacontact.get(""+(index + 1)));
		// Selected slots get colorAccent and unselected ones get text_label; onClick applies the
		// same mapping after flipping.
		if(data.get(datacontact.get(""+(index + 1)))){//已选
			holder.timeView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
		}else{
			holder.timeView.setBackgroundColor(context.getResources().getColor(R.color.text_label));
		}
		holder.timeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is read at click time, not bind time, so repeated taps keep toggling
				// the same slot.
				if(data.get(datacontact.get(""+(index + 1)))){
					data.put(datacontact.get(""+(index + 1)), false);
					if(tag.equals("1")){
						tempdata.get("week1").put(datacontact.get(""+(index + 1)), false);
					}else if(tag.equals("2")){
						tempdata.get("week2").put(datacontact.get(""+(index + 1)), false);
					}else if(tag.equals("3")){
						tempdata.get("week3").put(datacontact.get(""+(index + 1)), false);
					}
					else if(tag.equals("4")){
						tempdata.get("week4").put(datacontact.get(""+(index + 1)), false);
					}else if(tag.equals("5")){
						tempdata.get("week5").put(datacontact.get(""+(index + 1)), false);
					}else if(tag.equals("6")){
						tempdata.get("week6").put(datacontact.get(""+(index + 1)), false);
					}else if(tag.equals("7")){
						tempdata.get("week7").put(datacontact.get(""+(index + 1)), false);
					}
					
					// Only this view is recolored; notifyDataSetChanged is not called, so other
					// rows are not rebound.
					holder.timeView.setBackgroundColor(context.getResources().getColor(R.color.text_label));
				}else{
					data.put(datacontact.get(""+(index + 1)), true);
					if(tag.equals("1")){
						tempdata.get("week1").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("2")){
						tempdata.get("week2").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("3")){
						tempdata.get("week3").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("4")){
						tempdata.get("week4").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("5")){
						tempdata.get("week5").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("6")){
						tempdata.get("week6").put(datacontact.get(""+(index + 1)), true);
					}else if(tag.equals("7")){
						tempdata.get("week7").put(datacontact.get(""+(index + 1)), true);
					}
					holder.timeView.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
				}
				
			}
		});
		convertView.setTag(holder);
		return convertView;
	}

	private static class ViewHolder {

		TextView timeView;
	}
}

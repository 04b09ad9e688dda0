/*
 * Shows case history records in item_casebook rows, each with a main-problem description, a visit
 * status and a date. It extends ArrayAdapter, so the superclass supplies the list, the count and
 * getItem, and getView only binds the three TextViews. Each field is read from the item's
 * getCasehistoryrecord() result.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.CasehistoryrecordWrap;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

public class CaseBookAdapter extends ArrayAdapter<CasehistoryrecordWrap>{
	private Context context;

	/**
	 * textViewResourceId goes only to the superclass. getView inflates item_casebook itself, so
	 * that id does not choose the row layout.
	 */
	public CaseBookAdapter(Context context,int textViewResourceId,
			List<CasehistoryrecordWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_casebook, null);
			holder = new ViewHolder();
			
			holder.desc = (TextView)convertView.findViewById(R.id.desc);
			holder.status = (TextView)convertView.findViewById(R.id.status);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the main-problem field is null the description is cleared, so a recycled row does
		// not keep the previous record's text.
		if(getItem(position).getCasehistoryrecord().getMianpro1() != null) {
			holder.desc.setText(CommonUtils.getmainpro(getItem(position).getCasehistoryrecord().getMianpro1()+""));
			// The SetViewUtils result is the text the row keeps, because it is set after the
			// CommonUtils one.
			holder.desc.setText(SetViewUtils.getMainPro(getItem(position).getCasehistoryrecord()));
		}
		else holder.desc.setText("");
		
		if(getItem(position).getCasehistoryrecord().getSicktime() != null) {
			// Codes 1 to 5 map to first diagnosis, subsequent visit, leaving hospital, being
			// hospitalized and operation. Any other code, like a null value, clears the status.
			switch (getItem(position).getCasehistoryrecord().getSicktime()) {
			case 1:
				holder.status.setText(context.getString(R.string.first_diagnosis));
				break;
			case 2:
				holder.status.setText(context.getString(R.string.subsequent_visit));
				break;
			case 3:
				holder.status.setText(context.getString(R.string.leave_hospital));
				break;
			case 4:
				holder.status.setText(context.getString(R.string.be_hospitalized));
				break;
			case 5:
				holder.status.setText(context.getString(R.string.operation));
				break;
			default :
				holder.status.setText("");
				break;
			}
		}
		else holder.status.setText("");
		
		// The record's indate is formatted by CommonUtils.Long2TimeStr and is set on every bind.
		holder.time.setText(CommonUtils.Long2TimeStr(getItem(position).getCasehistoryrecord().getIndate()));

		return convertView;
	}

	private static class ViewHolder {
		TextView desc;
		TextView status;
		TextView time;
	}

}

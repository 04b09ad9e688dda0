/*
 * Fills each row of a list of clinic-visit orders with the patient's name and avatar, the creation
 * time, a case summary, the booked visit date with a morning or afternoon marker, and the visit
 * confirmation code, then shows a status label or an action button. Rows are reused through a
 * ViewHolder kept as the view's tag. For status 2 the choice depends on whether the booked visit
 * falls on the current day. On that day a zero result offers ending the consultation through
 * EndDialogActivity and any other result shows an ended label, while on other days the row opens
 * CourseDetailsActivity. Statuses 3 and 4 show only a label.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.OrdersuWrap;
import com.norlavio.ui.clinic.CourseDetailsActivity;
import com.norlavio.ui.dialog.EndDialogActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

public class OrderPlusAdapter  extends ArrayAdapter<OrdersuWrap>{
	private LayoutInflater inflater;
	private Context context;

	/**
	 * textViewResourceId goes only to ArrayAdapter; getView inflates item_order_plus itself.
	 */
	public OrderPlusAdapter(Context context, int textViewResourceId,
			 List<OrdersuWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * position is final so the anonymous listeners can capture it, and they look the item up again
	 * when clicked.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_plus, parent,
					false);
		}
		// The holder is created only for a view without a tag and then stored on it, so each
		// findViewById runs once per inflated view.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.patient_head);
			holder.maindesc = (TextView) convertView.findViewById(R.id.maindesc);
			holder.ordertime = (TextView) convertView.findViewById(R.id.ordertime);
			holder.confirmation_code = (TextView) convertView.findViewById(R.id.confirmation_code);
			holder.opreateBtn = (TextView) convertView.findViewById(R.id.opreateBtn);
			holder.orderstatu = (TextView) convertView.findViewById(R.id.orderstatu);
			convertView.setTag(holder);
		}
		

		// 设置用户昵称+头像

		
		SetViewUtils.setPatientViewInAdapter(context,
				getItem(position).getOrdersu().getMid()+"", holder.avatar, holder.name);
		holder.time.setText(CommonUtils.Long2TimeStr(getItem(position).getOrdersu().getIndate()));
		SetViewUtils.SetMainInViewByCaseAndCourseid(context, getItem(position).getOrdersu().getCaseid()+"",getItem(position).getOrdersu().getCasechildid()+"",holder.maindesc);

		// consumeampm 1 appends 上午 (morning) and 2 appends 下午 (afternoon) to the consume time
		// string; any other value does not set ordertime.
		if(getItem(position).getOrdersu().getConsumeampm()==1)
		{
			holder.ordertime.setText("预约问诊时间:"+getItem(position).getOrdersu().getConsumetime()+"上午");
		}else if(getItem(position).getOrdersu().getConsumeampm()==2)
		{
			holder.ordertime.setText("预约问诊时间:"+getItem(position).getOrdersu().getConsumetime()+"下午");
		}
	
		holder.confirmation_code.setText("门诊确认码:"+getItem(position).getOrdersu().getConsumecode());
		// Each handled branch sets the visibility of both the label and the button, since a
		// recycled view may keep the state of the row it showed before.
		switch (getItem(position).getOrdersu().getConsultstatu()) {
		case 2:
			// Compares the booked visit millis with the current clock by calendar day. For
			// example, a visit booked for today with result status 0 shows the end button, while
			// the same order viewed on the following day shows the course button.
			if(CommonUtils.isSameDayOfMillis(getItem(position).getOrdersu().getConsumetimel(), System.currentTimeMillis()))
			{
				if(getItem(position).getOrdersu().getResultstatu() ==0 )
				{
					holder.orderstatu.setVisibility(View.INVISIBLE);
					holder.opreateBtn.setVisibility(View.VISIBLE);
					holder.opreateBtn.setText("结束问诊");
					holder.opreateBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The extras tag the caller as "orderplus" and pass the row position
							// with the child case, case and order ids as strings.
							context.startActivity(new Intent(context, EndDialogActivity.class).putExtra("from", "orderplus").putExtra("position", position).putExtra("mcchildid", getItem(position).getOrdersu().getCasechildid()+"").putExtra("mcid", getItem(position).getOrdersu().getCaseid()+"").putExtra("id", getItem(position).getOrdersu().getOrderid()+""));
							
						}
					});
				}else{
					holder.orderstatu.setText("已结束");
					holder.orderstatu.setVisibility(View.VISIBLE);
					holder.opreateBtn.setVisibility(View.INVISIBLE);
				}
			}else{
				
				holder.orderstatu.setVisibility(View.INVISIBLE);
				holder.opreateBtn.setVisibility(View.VISIBLE);
				holder.opreateBtn.setText("查看病程");
				holder.opreateBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 context.startActivity(new Intent(context, CourseDetailsActivity.class).putExtra("mcchildid", getItem(position).getOrdersu().getCasechildid()+"").putExtra("mcid", getItem(position).getOrdersu().getCaseid()+"").putExtra("mid", getItem(position).getOrdersu().getMid()+""));
						
					}
				});
			}
			
			break;
		case 3:
		
			holder.orderstatu.setText("已结束");
			holder.orderstatu.setVisibility(View.VISIBLE);
			holder.opreateBtn.setVisibility(View.INVISIBLE);
			
			break;
		case 4:
			holder.orderstatu.setText("订单关闭");
			holder.orderstatu.setVisibility(View.VISIBLE);
			holder.opreateBtn.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name, time, maindesc,confirmation_code,ordertime , orderstatu;
		ImageView avatar;
		TextView opreateBtn;
	}
}

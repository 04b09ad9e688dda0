/*
 * Fills each row of a list of phone-call orders with the patient's name and avatar, a case
 * summary, the creation time and the booked call time, then shows a status label or an action
 * button chosen by the order's consult status. getView reuses rows through a ViewHolder kept as
 * the view's tag. Status 2 opens CourseDetailsActivity with the case ids. Status 3 with a positive
 * transfer status and a zero result opens EndDialogActivity to end the consultation. Other status
 * 3 orders and all status 4 orders show only a label.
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

public class OrderPhoneAdapter  extends ArrayAdapter<OrdersuWrap>{
	private LayoutInflater inflater;
	/**
	 * Used both to start activities from the row click listeners and by the SetViewUtils calls.
	 */
	private Context context;

	/**
	 * textViewResourceId goes only to ArrayAdapter; getView below inflates item_order_phone
	 * itself.
	 */
	public OrderPhoneAdapter(Context context, int textViewResourceId,
			 List<OrdersuWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * position is final so the click listeners can capture it, and they call getItem(position) at
	 * click time rather than at bind time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_order_phone, parent,
					false);
		}
		// A freshly inflated view has no tag, so the holder is built once per view and reused
		// whenever the ListView recycles that view.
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
			holder.opreateBtn = (TextView) convertView.findViewById(R.id.opreateBtn);
			holder.orderstatu = (TextView) convertView.findViewById(R.id.orderstatu);
			convertView.setTag(holder);
		}
		

		// 设置用户昵称+头像

		
		SetViewUtils.setPatientViewInAdapter(context,
				getItem(position).getOrdersu().getMid()+"", holder.avatar, holder.name);
		// The case id and child case id become strings by concatenation before SetViewUtils fills
		// maindesc from them.
		SetViewUtils.SetMainInViewByCaseAndCourseid(context, getItem(position).getOrdersu().getCaseid()+"",getItem(position).getOrdersu().getCasechildid()+"",holder.maindesc);
		holder.time.setText(CommonUtils.Long2DateTimeStr(getItem(position).getOrdersu().getIndate()));
		// Shows the booked call start time, formatted with Long2DateTimeStr like the creation time
		// above.
		holder.ordertime.setText("预约通话时间:"+CommonUtils.Long2DateTimeStr(getItem(position).getOrdersu().getStarttime()));
		
		// Each handled branch sets the visibility of both orderstatu and opreateBtn, because a
		// recycled view may still carry the state another branch gave it.
		switch (getItem(position).getOrdersu().getConsultstatu()) {
		case 2:
			holder.orderstatu.setVisibility(View.INVISIBLE);
			holder.opreateBtn.setVisibility(View.VISIBLE);
			holder.opreateBtn.setText("查看病程");
			holder.opreateBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 context.startActivity(new Intent(context, CourseDetailsActivity.class).putExtra("mcchildid", getItem(position).getOrdersu().getCasechildid()+"").putExtra("mcid", getItem(position).getOrdersu().getCaseid()+"").putExtra("mid", getItem(position).getOrdersu().getMid()+""));
					
				}
			});
			break;
		case 3:
		
			// The transfer status is a nullable object, so it is null-checked before the
			// comparison; unboxing a null would throw.
			if(( getItem(position).getOrdersu().getTransferstatus()!=null)&&(getItem(position).getOrdersu().getTransferstatus()>0))//有会诊
			{
				
				
				if(getItem(position).getOrdersu().getResultstatu() ==0 ) //会诊未结束
				{
					
					holder.orderstatu.setVisibility(View.INVISIBLE);
					holder.opreateBtn.setVisibility(View.VISIBLE);
					holder.opreateBtn.setText("结束问诊");
					holder.opreateBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The extras tag the caller as "orderphone" and pass the row position
							// with the child case, case and order ids, each id as a string.
							context.startActivity(new Intent(context, EndDialogActivity.class).putExtra("from", "orderphone").putExtra("position", position).putExtra("mcchildid", getItem(position).getOrdersu().getCasechildid()+"").putExtra("mcid", getItem(position).getOrdersu().getCaseid()+"").putExtra("id", getItem(position).getOrdersu().getOrderid()+""));
							
						}
					});
				}else{
					holder.orderstatu.setText("已结束");
					holder.orderstatu.setVisibility(View.VISIBLE);
					holder.opreateBtn.setVisibility(View.INVISIBLE);
				}
			}else{  //无会诊
				
				holder.orderstatu.setText("已结束");
				holder.orderstatu.setVisibility(View.VISIBLE);
				holder.opreateBtn.setVisibility(View.INVISIBLE);
			}
			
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
		TextView name, time, maindesc,ordertime,orderstatu ;
		ImageView avatar;
		TextView opreateBtn;
	}
}

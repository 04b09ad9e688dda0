/*
 * Lists a patient's chat orders, filling in the name and avatar, an order type label, and a
 * message preview and time whose source depends on the consult status. For status 2 the preview,
 * time and unread count come from the Easemob conversation whose id is "user_" followed by the
 * member id, and the text colours are set to the active scheme. Statuses 3 and 4 grey the row,
 * hide the unread badge, show an end tag and take the time from the order's end time. Rows are
 * reused through a ViewHolder kept as the view's tag.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;
import com.norlavio.R;
import com.norlavio.bean.OrdersuWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.utils.SmileUtils;

import java.util.Date;
import java.util.List;

public class PatientChatHistoryAdapter extends ArrayAdapter<OrdersuWrap> {

	private LayoutInflater inflater;
	private Context context; 
	/**
	 * This is the list handed to the constructor; getView reads rows both through it and through
	 * getItem.
	 */
	private List<OrdersuWrap> listdatas;
	
	/**
	 * textViewResourceId goes only to ArrayAdapter; getView inflates item_patient_chat_history
	 * itself.
	 */
	public PatientChatHistoryAdapter(Context context, int textViewResourceId,
			final List<OrdersuWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		listdatas = objects;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_patient_chat_history,
					parent, false);
		}
		// A new view has no tag, so the holder is built and attached once, and later calls with a
		// recycled view reuse it.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if(holder == null)
		{
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.patient_name);
			holder.unreadLabel = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.patient_head);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.endtag = (TextView) convertView.findViewById(R.id.endtag);
			convertView.setTag(holder);
		}
		

		// 设置用户昵称+头像

		
		SetViewUtils.setPatientViewInAdapter(context,
				listdatas.get(position).getOrdersu().getMid()+"", holder.avatar, holder.name);
		
		
		switch (listdatas.get(position).getOrdersu().getConsultstatu()) {
		case 2:
		
			
			// The null check skips the preview, time and unread steps entirely when no
			// conversation is returned.
			EMConversation conversation = EMChatManager.getInstance().getConversation("user_"+listdatas.get(position).getOrdersu().getMid());
			if (conversation != null) {
				// 获取此会话的最后一条消息
				EMMessage lastMessage = conversation.getLastMessage();
				// The digest goes through SmileUtils and is set as SPANNABLE so any spans it adds
				// are kept; with no last message both fields are cleared.
				if (lastMessage != null) {
					// 设置最后聊天的内容
					holder.message.setText(SmileUtils.getSmiledText(getContext(),
							CommonUtils.getMessageDigest(lastMessage,
									(this.getContext()))),
							TextView.BufferType.SPANNABLE);
					holder.time.setText(DateUtils.getTimestampString(new Date(
							lastMessage.getMsgTime())));
							
					
				} else {
					holder.message.setText("");
					holder.time.setText("");
				}
				// 未读消息条数
				if (conversation.getUnreadMsgCount() > 0) {
					// The count is shown only when positive; zero makes the badge INVISIBLE, so it
					// still keeps its space in the layout.
					holder.unreadLabel.setText(String.valueOf(conversation.getUnreadMsgCount()));
					holder.unreadLabel.setVisibility(View.VISIBLE);
				} else {
					holder.unreadLabel.setVisibility(View.INVISIBLE);
				}
			}
			// The colours are reset here because statuses 3 and 4 grey them and this view may have
			// been recycled from such a row.
			holder.endtag.setVisibility(View.GONE);
			holder.name.setTextColor(context.getResources().getColor(R.color.text_black));
			holder.time.setTextColor(context.getResources().getColor(R.color.text_subhead));
			holder.message.setTextColor(context.getResources().getColor(R.color.text_subhead));
			holder.type.setTextColor(context.getResources().getColor(R.color.text_black));
			break;
		case 3:
			// GONE removes the badge from the layout, unlike the INVISIBLE used for a zero count
			// in status 2.
			holder.unreadLabel.setVisibility(View.GONE);
			holder.endtag.setVisibility(View.VISIBLE);
			holder.endtag.setText("已结束");
			
			
			holder.name.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.message.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.time.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.type.setTextColor(context.getResources().getColor(R.color.text_label));
			// For ended orders the preview is the fixed endstr resource and the time is the
			// order's end time, formatted with Long2TimeStr.
			holder.message.setText(context.getString(R.string.endstr));
			holder.time.setText(CommonUtils.Long2TimeStr(listdatas.get(position).getOrdersu().getEndtime()));
			break;
		case 4:
			holder.unreadLabel.setVisibility(View.GONE);
			holder.endtag.setVisibility(View.VISIBLE);
			holder.endtag.setText("订单关闭");
			holder.name.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.message.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.time.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.type.setTextColor(context.getResources().getColor(R.color.text_label));
			holder.message.setText("");
			holder.time.setText(CommonUtils.Long2TimeStr(listdatas.get(position).getOrdersu().getEndtime()));
			break;

		default:
			break;
		}
		// The order type is compared with the ConstantValue.clinictype constants; a type that
		// matches neither leaves the type text unset.
		if(getItem(position).getOrdersu().getOrdertype()==ConstantValue.clinictype.text)
		{
			holder.type.setText("图文咨询");
		}else if(getItem(position).getOrdersu().getOrdertype()==ConstantValue.clinictype.pridoc)
		{
			holder.type.setText("私人医生");
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name, unreadLabel, time, endtag, type ;
		TextView message;
		ImageView avatar;
	}
}

/*
 * Binds each Msgboardv2Wrap to an item_msgboard row. SetViewUtils supplies the patient avatar and
 * name from the board's mid. The text and time shown depend on whether the wrap carries replies.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.Msgboardanswersv2;
import com.norlavio.bean.Msgboardv2;
import com.norlavio.bean.Msgboardv2Wrap;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 留言板列表：一行一个留言串，显示患者、最后一条消息及其时间。
 */
public class MsgBoardAdapter extends ArrayAdapter<Msgboardv2Wrap> {

	private Context context;
	private LayoutInflater inflater;

	public MsgBoardAdapter(Context context, int textViewResourceId,
			List<Msgboardv2Wrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msgboard, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.patient_head);
			holder.name = (TextView) convertView.findViewById(R.id.patient_name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		Msgboardv2 board = getItem(position).getMsgboardv2();
		SetViewUtils.setPatientViewInAdapter(context, board.getMid() + "", holder.avatar, holder.name);
		// 有回复时显示最后一条，否则显示留言本身
		List<Msgboardanswersv2> answers = getItem(position).getAnswersv2();
		// A null reply list and an empty one take the same branch. The last element is taken as
		// the latest, so the order the list arrives in decides what is shown. For example, replies
		// [r1, r2] show the content and time of r2.
		if (answers != null && answers.size() > 0) {
			Msgboardanswersv2 last = answers.get(answers.size() - 1);
			holder.message.setText(last.getContent());
			// getDatePoor receives the message's update_time and the current time in milliseconds.
			// The label is relative to the moment the row is bound and changes only when the row
			// is bound again.
			holder.time.setText(CommonUtils.getDatePoor(last.getUpdate_time(), System.currentTimeMillis()));
		} else {
			holder.message.setText(board.getContent());
			holder.time.setText(CommonUtils.getDatePoor(board.getUpdate_time(), System.currentTimeMillis()));
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, message, time;
	}
}

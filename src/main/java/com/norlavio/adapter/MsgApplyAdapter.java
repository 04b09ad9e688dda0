/*
 * Lists requests to join a circle, each showing the applicant's avatar and name, the request
 * message, and either agree/refuse buttons or the outcome. A status of 0 shows the buttons, and 2
 * or 1 shows a coloured agreed or refused label. A button click posts the new status for that
 * member record to the server. Only when the reply's code is "OK", in any letter case, does the
 * adapter change the item and redraw, so the row shows the status the server accepted.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.API;

import java.util.List;

import org.json.JSONObject;

public class MsgApplyAdapter extends ArrayAdapter<CirclememberWrap> {

	private LayoutInflater inflater;
	private Context context;

	public MsgApplyAdapter(Context context, int textViewResourceId,
			List<CirclememberWrap> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_msg_apply, parent, false);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.applystr = (TextView) convertView.findViewById(R.id.apply_desc);
			holder.operatelay = (LinearLayout) convertView.findViewById(R.id.operatelay);
			holder.statu = (TextView) convertView.findViewById(R.id.statu);
			holder.apply_agree = (TextView) convertView.findViewById(R.id.apply_agree);
			holder.apply_refuse = (TextView) convertView.findViewById(R.id.apply_refuse);
			convertView.setTag(holder);
		}
		// The applicant is identified by the circle member's uid.
		SetViewUtils.setDocViewInAdapter(context, "" + getItem(position).getCirclemember().getUid(), holder.avatar, holder.name);
		holder.applystr.setText(getItem(position).getCirclemember().getAuditmsg());
		// The status decides which of the two areas is visible; setting both on every bind keeps a
		// recycled row from keeping the other state's visibility.
		if (getItem(position).getCirclemember().getAuditstatu() == 0) {//0未处理，1不同意，2：同意
			holder.operatelay.setVisibility(View.VISIBLE);
			holder.statu.setVisibility(View.GONE);
		} else {
			holder.operatelay.setVisibility(View.GONE);
			holder.statu.setVisibility(View.VISIBLE);
			if (2 == getItem(position).getCirclemember().getAuditstatu()) {
				holder.statu.setText("已同意");
				holder.statu.setTextColor(context.getResources().getColor(R.color.colorAccent));
			} else if (1 == getItem(position).getCirclemember().getAuditstatu()) {
				holder.statu.setText("已拒绝");
				holder.statu.setTextColor(context.getResources().getColor(R.color.text_label));
			}
		}
		// Listeners are reassigned on every bind, so a recycled row's buttons act on the position
		// it now shows.
		holder.apply_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updataapply("同意", position);
			}
		});
		holder.apply_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updataapply("拒绝", position);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		private TextView name;
		private ImageView avatar;
		private TextView applystr;
		private LinearLayout operatelay;
		private TextView statu;
		private TextView apply_agree;
		private TextView apply_refuse;
	}
	
	/**
	 * Posts auditstatu 2 for "同意" or 1 for "拒绝", keyed by the member record id; any other action
	 * string sends nothing. Example: agreeing on position 3 posts that item's id with
	 * auditstatu=2, and on an "OK" reply item 3's status becomes 2, so the next getView hides its
	 * buttons and shows the green-accent agreed label. The position is read again when the reply
	 * arrives, not at click time.
	 */
	private void updataapply(final String action, final int position) {
		if ("同意".equals(action)) {
			RequestParams params = new RequestParams();
			params.put("id", "" + getItem(position).getCirclemember().getId());
			params.put("auditstatu", "2");
			RequestClient.getInstance().post(context, API.UPDATE_CIECLE_MEMBER, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						// A missing code field or a body that is not JSON throws here; the catch
						// below prints it and leaves the item unchanged.
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						if ("OK".equalsIgnoreCase(code)) {// 同意，拒绝成功
							getItem(position).getCirclemember().setAuditstatu(2);
							// Redrawing makes getView rerun for the changed item, which switches
							// it from buttons to the status label.
							MsgApplyAdapter.this.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if ("拒绝".equals(action)) {
			// Same request as the agree branch, with status 1, which getView shows as the refused
			// label.
			RequestParams params = new RequestParams();
			params.put("id", "" + getItem(position).getCirclemember().getId());
			params.put("auditstatu", "1");
			RequestClient.getInstance().post(context, API.UPDATE_CIECLE_MEMBER, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						if ("OK".equalsIgnoreCase(code)) {// 同意，拒绝成功
							getItem(position).getCirclemember().setAuditstatu(1);
							MsgApplyAdapter.this.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}

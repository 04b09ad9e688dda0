/*
 * Lists invitations to circles using the join-request row layout. Avatar and name show the founder
 * of the inviting circle, followed by the invitation message and either agree/refuse buttons
 * (status 0) or an agreed/refused label (status 2 or 1). The founder is found through the circle
 * id, first in the local circle table and otherwise from the server; a server result is also
 * stored locally. Agree and refuse post the new audit status for the member record, and the
 * adapter changes the local item and redraws only after an "OK" reply.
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

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.DB.GroupDao;
import com.norlavio.R;
import com.norlavio.bean.Circle;
import com.norlavio.bean.CircleWrap;
import com.norlavio.bean.CirclememberWrap;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.API;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群邀请
 * 
 */
public class MsgInviteAdapter extends ArrayAdapter<CirclememberWrap> {

	private LayoutInflater inflater;
	private Context context;

	public MsgInviteAdapter(Context context, int textViewResourceId, List<CirclememberWrap> objects) {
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
		// Passes the circle id rather than a member uid, so the row names the circle's founder
		// (startuid) rather than any member.
		setView(context, "" + getItem(position).getCirclemember().getCid(), holder.avatar, holder.name);
		holder.applystr.setText(getItem(position).getCirclemember().getAuditmsg());
		// The buttons appear only while the invitation is unhandled; both areas are set on every
		// bind so that a recycled row shows the correct one.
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
		// Reassigned on every bind, so a recycled row's buttons act on the position it now shows.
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
	 * The local circle table is tried first. On a miss the circle is fetched, saved and then
	 * bound, unless the row has meanwhile been reused for another invitation.
	 */
	private void setView(final Context context, final String cid, final ImageView avatar, final TextView name) {
		final GroupDao gd = new GroupDao(context);
		// The tag marks which circle this name view is waiting for; a reused row gets its new tag
		// before any late reply checks it.
		name.setTag("circle" + cid);
		// On a hit the table is read twice, once to test for the circle and once to fetch it.
		if (gd.getCircleById(cid) != null) {
			Circle circle = gd.getCircleById(cid);
			SetViewUtils.setDocViewInAdapter(context, "" + circle.getStartuid(), avatar, name);
		} else {
			RequestParams params = new RequestParams();
			params.put("id", cid);
			// The request is asynchronous, so the row stays as it is until the reply arrives, if
			// one arrives at all.
			RequestClient.getInstance().get(context, API.GET_CIECLE_BY_ID, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						String code = jsonObject.getString("code");
						// Only an exact "OK" is accepted here, while updataapply ignores letter
						// case.
						if ("OK".equals(code)) {
							CircleWrap circlewrap = JSON.parseObject(jsonObject.optString("body"), CircleWrap.class);
							if (circlewrap != null) {
								Circle circle = circlewrap.getCircle();
								// The circle is saved before the tag check, so the table is filled
								// even when the row has moved on, and the next bind for that cid
								// takes the local path.
								gd.saveCircle(circle);
								// Example: a row shows cid 5, then scrolls and is rebound to cid 8
								// before the reply comes back; the tag is now "circle8", so the
								// reply for 5 stores the circle and returns without touching the
								// views.
								if (!("circle" + cid).equals(name.getTag())) return;
								SetViewUtils.setDocViewInAdapter(context, "" + circle.getStartuid(), avatar, name);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Posts auditstatu 2 for "同意" or 1 for "拒绝", keyed by the member record id; any other action
	 * string sends nothing. Example: refusing on position 0 posts that item's id with
	 * auditstatu=1, and on an "OK" reply item 0 becomes status 1, so the next getView shows the
	 * refused label in the text-label colour. The position is read again when the reply arrives.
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
							// Redrawing makes getView rerun, which swaps the buttons for the
							// status label.
							MsgInviteAdapter.this.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if ("拒绝".equals(action)) {
			// Same request as the agree branch, with status 1.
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
							MsgInviteAdapter.this.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}

/*
 * Lists free-order applications and lets the user agree to or ignore each one that is pending.
 * getView binds a FreeorderWrap taken from ArrayAdapter's own list. The avatar and name come from
 * SetViewUtils using the order's mid, and orderstatu decides whether the action buttons or a
 * status label appear. Both buttons go through updataapply, which confirms in an AlertDialog and
 * posts the order's identifiers to API.UPDATA_APPLY with the new status: 2 to agree, 3 to ignore.
 * On an OK reply the local status is set and the list redraws. An agreement also notifies
 * ImDataCenter listeners and sends a chat text through sendAgreeMsg.
 */
package com.norlavio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.bean.Freeorder;
import com.norlavio.bean.FreeorderWrap;
import com.norlavio.manager.ImDataCenter;
import com.norlavio.net.RequestClient;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.DialogUtils;
import com.norlavio.utils.SetViewUtils;
import com.norlavio.net.API;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFreeAdapter extends ArrayAdapter<FreeorderWrap> {


    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    private Context context;

    /**
     * textViewResourceId is only passed on to ArrayAdapter, because getView inflates
     * item_order_free itself.
     */
    public OrderFreeAdapter(Context context, int textViewResourceId, List<FreeorderWrap> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflating with parent and false gives the row the list's layout params without attaching
        // it. The holder is then read from the tag and built only when absent, so a row with no
        // tag still gets one.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_free, parent, false);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.patient_name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.avatar = (ImageView) convertView.findViewById(R.id.patient_head);
            holder.maindesc = (TextView) convertView.findViewById(R.id.maindesc);
            holder.patient_desc = (TextView) convertView.findViewById(R.id.patient_desc);
            holder.orderstatu = (TextView) convertView.findViewById(R.id.orderstatu);
            holder.applytype = (TextView) convertView.findViewById(R.id.type);
            holder.operatelay = (LinearLayout) convertView.findViewById(R.id.operatelay);
            holder.apply_agree = (TextView) convertView.findViewById(R.id.apply_agree);
            holder.apply_ignore = (TextView) convertView.findViewById(R.id.apply_ignore);
            convertView.setTag(holder);
        }
        // mid is passed as a string to fill the avatar and name views. The same mid later becomes
        // the chat receiver in sendAgreeMsg.
        SetViewUtils.setPatientViewInAdapter(context, getItem(position).getFreeorder().getMid() + "", holder.avatar, holder.name);
        holder.time.setText(CommonUtils.Long2DateTimeStr(getItem(position).getFreeorder().getIndate()));
        holder.patient_desc.setText("申请描述:" + getItem(position).getFreeorder().getApplydesc());

        // Status 1 shows the operate layout and hides the status text. Statuses 2 and 3 hide the
        // operate layout and show the status label in colorAccent or text_label colour.
        if (1 == getItem(position).getFreeorder().getOrderstatu()) {//待确认
            holder.operatelay.setVisibility(View.VISIBLE);
            holder.orderstatu.setVisibility(View.GONE);
        } else {
            holder.operatelay.setVisibility(View.GONE);
            holder.orderstatu.setVisibility(View.VISIBLE);
            if (2 == getItem(position).getFreeorder().getOrderstatu()) {
                holder.orderstatu.setText("已同意");
                holder.orderstatu.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else if (3 == getItem(position).getFreeorder().getOrderstatu()) {
                holder.orderstatu.setText("已忽略");
                holder.orderstatu.setTextColor(context.getResources().getColor(R.color.text_label));
            }
        }
        // Type 1 shows the type_text string, and every other type shows type_phone.
        if (getItem(position).getFreeorder().getType() == 1) {
            holder.applytype.setText(context.getString(R.string.type_text));
        } else {
            holder.applytype.setText(context.getString(R.string.type_phone));
        }
        // Both buttons are rebound on each bind, so a recycled row acts on the position it now
        // shows.
        holder.apply_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataapply("同意", position);
            }
        });

        holder.apply_ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updataapply("忽略", position);
            }
        });
        return convertView;
    }

    /**
     * 同意或忽略免单申请
     *
     * @param action
     * @param position
     */
    private void updataapply(String action, final int position) {
        // The action string picks the message, the new status and the response handler. The cancel
        // button is added in both cases and only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if ("同意".equals(action)) {
            builder.setMessage("确定同意此条免单申请？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The wrapped order is read when the user confirms, so the request carries
                    // that position's id, mid, mcid, type and uid at that moment.
                    Freeorder item = getItem(position).getFreeorder();
                    RequestParams params = new RequestParams();
                    params.put("id", "" + item.getId());
                    params.put("mid", "" + item.getMid());
                    params.put("mcid", "" + item.getMcid());
                    params.put("type", "" + item.getType());
                    params.put("uid", "" + item.getUid());
                    params.put("orderstatu", "2");
                    RequestClient.getInstance().post(context, API.UPDATA_APPLY, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            // A progress dialog from DialogUtils is shown for the agree request.
                            // It is cancelled in onFinish, and also in the JSON error branch.
                            DialogUtils.Show(context, "处理中...");
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject object = new JSONObject(content);
                                if ("OK".equalsIgnoreCase(object.getString("code"))) {

                                    // The status is set before notifyDataSetChanged, so the redraw
                                    // hides the buttons and shows the agreed label. After that,
                                    // ImDataCenter listeners get the refreshordertext notice and
                                    // the sender of the order is messaged by mid.
                                    getItem(position).getFreeorder().setOrderstatu(2);
                                    notifyDataSetChanged();
                                    ImDataCenter.getInstance().noticeListener("refreshordertext");
                                    //同意后发消息
                                    sendAgreeMsg(getItem(position).getFreeorder().getMid());
                                }
                            } catch (JSONException e) {
                                DialogUtils.cancle();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            DialogUtils.cancle();
                            super.onFinish();
                        }
                    });
                }
            });

        } else if ("忽略".equals(action)) {
            builder.setMessage("确定忽略此条免单申请？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The ignore path shows no progress dialog and sends no notice or chat
                    // message. Unlike the agree path, it shows a toast when the request fails.
                    Freeorder item = getItem(position).getFreeorder();
                    RequestParams params = new RequestParams();
                    params.put("id", "" + item.getId());
                    params.put("mid", "" + item.getMid());
                    params.put("mcid", "" + item.getMcid());
                    params.put("type", "" + item.getType());
                    params.put("uid", "" + item.getUid());
                    params.put("orderstatu", "3");
                    RequestClient.getInstance().post(context, API.UPDATA_APPLY, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            try {
                                JSONObject object = new JSONObject(content);
                                if ("OK".equalsIgnoreCase(object.getString("code"))) {
                                    // Status 3 makes the next bind show the ignored label in
                                    // text_label colour.
                                    getItem(position).getFreeorder().setOrderstatu(3);
                                    notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
                        }
                    });

                }
            });

        }
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 同意后发送消息
     *
     * @param mid
     */
    private void sendAgreeMsg(int mid) {
        // Builds a text message addressed to user_ followed by mid and hands it to EMChatManager.
        // A send exception is printed and not shown to the user.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("我已同意您的免单申请，请描述您的问题");
        //设置消息body
        message.addBody(txtBody);
        //设置接收人
        message.setReceipt("user_" + mid);
        try {
            //发送消息
            EMChatManager.getInstance().sendMessage(message);
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in the row tag so findViewById runs only for a row that has no holder yet.
     */
    private static class ViewHolder {
        TextView name;
        TextView time;
        ImageView avatar;
        TextView maindesc;
        TextView patient_desc;
        TextView orderstatu;
        TextView applytype;
        LinearLayout operatelay;
        TextView apply_agree;
        TextView apply_ignore;
    }
}

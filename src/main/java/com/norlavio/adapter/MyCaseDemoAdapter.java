/*
 * Lists the user's own case records and lets each row share, unshare or delete its record. getView
 * binds each CaseDemo to a recycled row and picks a thumbnail from the record's type. It also
 * wires the share and delete buttons to that row's position. Sharing opens MyCaseDemoActivity
 * rather than calling the server from here. Unsharing and deleting each ask for confirmation in an
 * AlertDialog and then post the record id to the server. Only a reply whose code is OK, in any
 * letter case, changes datalist and calls notifyDataSetChanged so the list redraws.
 */
package com.norlavio.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norlavio.R;
import com.norlavio.bean.CaseDemo;
import com.norlavio.net.RequestClient;
import com.norlavio.ui.tips.MyCaseDemoActivity;
import com.norlavio.utils.CommonUtils;
import com.norlavio.net.API;
import com.norlavio.net.AppConfigContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCaseDemoAdapter extends BaseAdapter {


    /**
     * Shared by row inflation, activity launches, dialog building, toasts and Glide loads, so it
     * must be a context that can show an AlertDialog when unshare or deletecase run.
     */
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy. So
     * deletecase's remove also shrinks the list the caller passed in.
     */
    private List<CaseDemo> datalist = new ArrayList<>();

    public MyCaseDemoAdapter(Context context, List<CaseDemo> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view asks getView and getItem for no
        // position.
        return datalist != null ? datalist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they shift when deletecase removes an entry.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and searched with findViewById. A recycled row reuses the
        // ViewHolder kept in its tag, so the fields below have to be set again for the new
        // position.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mycasedemo, null);
            holder = new ViewHolder();
            holder.case_img = (ImageView) convertView.findViewById(R.id.case_img);
            holder.case_name = (TextView) convertView.findViewById(R.id.case_title);
            holder.case_author = (TextView) convertView.findViewById(R.id.case_author);
            holder.case_time = (TextView) convertView.findViewById(R.id.case_time);
            holder.sharebtn = (TextView) convertView.findViewById(R.id.sharebtn);
            holder.deletebtn = (TextView) convertView.findViewById(R.id.deletebtn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Type 1 takes the first non-null of beforeimg1 to beforeimg3, and type 2 the first
        // non-null of clinicimg1 to clinicimg3. For example, a type 2 record with clinicimg1 null
        // and clinicimg2 set shows clinicimg2. With all three null an empty path is passed, so the
        // URL is the thumbnail prefix alone.
        if (datalist.get(position).getDemo().getType() == 1) {

            if (datalist.get(position).getDemo().getBeforeimg1() != null) {
                // Concatenating with the empty string turns the getter's value into the String
                // that showCaseImage expects.
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getBeforeimg1());
            } else if (datalist.get(position).getDemo().getBeforeimg2() != null) {
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getBeforeimg2());
            } else if (datalist.get(position).getDemo().getBeforeimg3() != null) {
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getBeforeimg3());
            } else {
                showCaseImage(holder.case_img, "");
            }
        } else if (datalist.get(position).getDemo().getType() == 2) {

            if (datalist.get(position).getDemo().getClinicimg1() != null) {
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getClinicimg1());
            } else if (datalist.get(position).getDemo().getClinicimg2() != null) {
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getClinicimg2());
            } else if (datalist.get(position).getDemo().getClinicimg3() != null) {
                showCaseImage(holder.case_img, "" + datalist.get(position).getDemo().getClinicimg3());
            } else {
                showCaseImage(holder.case_img, "");
            }
        }

        // caseshare 0 makes the button open MyCaseDemoActivity with the record id, the tag share
        // and the title as refname. caseshare 1 makes the same button confirm an unshare. The
        // listener is replaced on each such bind, so a recycled button does not act on the
        // position it showed before.
        if (datalist.get(position).getDemo().getCaseshare() == 0) {
            holder.sharebtn.setText("共享");
            holder.sharebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context
                            , MyCaseDemoActivity.class).putExtra("id"
                            , ""+datalist.get(position).getDemo().getId()).putExtra("tag","share")
                            .putExtra("refname", datalist.get(position).getDemo().getTitle()));
                }
            });
        } else if (datalist.get(position).getDemo().getCaseshare() == 1) {
            holder.sharebtn.setText("已共享");
            holder.sharebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unshare(position);
                }
            });
        }
        // Delete is offered whatever the share state. The final position captured here is the
        // index the row had at bind time.
        holder.deletebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletecase(position);
            }
        });
        // trim() needs a non-null title. indate is turned into display text by
        // CommonUtils.Long2TimeStr.
        holder.case_name.setText(datalist.get(position).getDemo().getTitle().trim());
        holder.case_author.setText(datalist.get(position).getDemo().getDoctorname());
        holder.case_time.setText(CommonUtils.Long2TimeStr(datalist.get(position).getDemo().getIndate()));
        return convertView;
    }

    /**
     * Nothing is sent unless the user confirms. The request carries the record id with caseshare 0
     * and goes to API.UPDATA_CASE.
     */
    private void unshare(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定取消此条病例的共享？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("id", "" + datalist.get(position).getDemo().getId());
                params.put("caseshare", "0");
                RequestClient.getInstance().post(context, API.UPDATA_CASE, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject object = new JSONObject(content);
                            // Only a code of OK, in any letter case, updates the local record. Any
                            // other code leaves the row unchanged with no message. A body that is
                            // not JSON, or that has no code, is caught and printed.
                            if ("OK".equalsIgnoreCase(object.getString("code"))) {
                                Toast.makeText(context, "取消共享成功", Toast.LENGTH_SHORT).show();
                                // Setting caseshare to 0 locally before notifying makes the next
                                // bind show the share label and the activity-launching listener
                                // without refetching the list.
                                datalist.get(position).getDemo().setCaseshare(0);
                                MyCaseDemoAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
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
     * 删除病历
     *
     * @param position
     */
    public void deletecase(final int position) {
        // Public, unlike unshare. After confirmation it posts only the record id to
        // API.DELETE_CASE.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("确定删除此条病例？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequestParams params = new RequestParams();
                params.put("id", "" + datalist.get(position).getDemo().getId());
                RequestClient.getInstance().post(context, API.DELETE_CASE, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject object = new JSONObject(content);
                            if ("OK".equalsIgnoreCase(object.getString("code"))) {
                                Toast.makeText(context, "病例删除成功", Toast.LENGTH_SHORT).show();
                                // Removal uses the index captured when the row was bound. Later
                                // rows move up one place, and the ids from getItemId shift with
                                // them.
                                datalist.remove(position);
                                MyCaseDemoAdapter.this.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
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
     * Kept in each row's tag so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {

        ImageView case_img;

        TextView case_name, case_author;

        TextView case_time;

        TextView sharebtn, deletebtn;
    }

    /**
     * Builds the URL by putting AppConfigContext.IMAGE_THUMB_70_70 in front of the path, then lets
     * Glide load it with a cross-fade. A null view is skipped rather than passed to Glide.
     */
    private void showCaseImage(final ImageView targetImageView, String mUrl) {
        if (targetImageView != null) {
            Glide.with(context)
                    .load(AppConfigContext.IMAGE_THUMB_70_70 + mUrl).crossFade().into(targetImageView);
        }
    }

}

/*
 * Shows offline academic activities as rows, each with a title, a read counter, a description with
 * its line breaks removed and a banner image. getView reads everything through each
 * AcadmeicPaperEs's academic project and resizes the image box from the screen width.
 * showCaseImage then loads the picture from the IMAGE_BASE path.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.bean.AcadmeicPaperEs;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.CounterUtils;
import com.norlavio.net.AppConfigContext;

import java.util.List;

/**
 * 学术活动(离线)
 */
public class OffLineActivityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and held by reference, so code outside the adapter can change it directly. getCount
     * needs it to be non-null.
     */
    public List<AcadmeicPaperEs> datalist;

    public OffLineActivityAdapter(Context context, List<AcadmeicPaperEs> mlistData) {
        this.context = context;
        this.datalist = mlistData;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int i) {
        return datalist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.item_offlineactivity, null);
            holder = new ViewHolder();
            holder.guide_title = (TextView) convertView.findViewById(R.id.guide_title);
            holder.guide_img = (ImageView) convertView.findViewById(R.id.guide_img);
            holder.guide_description = (TextView) convertView.findViewById(R.id.guide_description);
            holder.readcount = (TextView) convertView.findViewById(R.id.read_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Height is recomputed on every bind from the display width minus dip2px(context, 32). The
        // integer division runs before the multiply: a width of 1080 and a margin of 96 px give
        // 984 / 16 = 61, then 61 * 9 = 549.
        ViewGroup.LayoutParams layoutParam = holder.guide_img.getLayoutParams();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParam.height = (windowManager.getDefaultDisplay().getWidth() - CommonUtils.dip2px(context, 32)) / 16 * 9;
        holder.guide_img.setLayoutParams(layoutParam);
        // The read count is filled by CounterUtils from the project id with the READ and ACEDEMIC
        // counter constants. The description has its newlines stripped before CommonUtils.toDBC
        // runs.
        holder.guide_title.setText(datalist.get(i).getAcademicProject().getName());
        // 设置阅读次数
        CounterUtils.setTextNum(context, holder.readcount, datalist.get(i).getAcademicProject().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.ACEDEMIC);
        // 设置简介
        holder.guide_description.setText(CommonUtils.toDBC(datalist.get(i).getAcademicProject().getContentName().replaceAll("\n", "")));
        // 缩略图
        showCaseImage(holder.guide_img, "" + datalist.get(i).getAcademicProject().getImageUrl());
        return convertView;
    }

    /**
     * Kept in the row tag so view lookups happen only when a row is inflated.
     */
    private class ViewHolder {

        TextView guide_title, readcount, guide_description;
        ImageView guide_img;
    }

    /**
     * 读取图片
     *
     * @param targetImageView
     * @param mUrl
     */
    private void showCaseImage(final ImageView targetImageView, String mUrl) {
        // The path is appended to IMAGE_BASE rather than to a thumbnail prefix. Because of the ""
        // + concatenation at the call, a null URL arrives here as the text null.
        if (targetImageView != null) {
            Glide.with(context)
                    .load(AppConfigContext.IMAGE_BASE + mUrl).crossFade().into(targetImageView);
        }
    }

}

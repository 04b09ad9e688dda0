/*
 * Binds each AnswersWrap in the list to an item_answer row. The wrapped Answers supplies the
 * doctor id, the content and indate, and SetViewUtils fills the doctor's avatar, name and hospital
 * from that id alone. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.Answers;
import com.norlavio.bean.AnswersWrap;
import com.norlavio.utils.CommonUtils;
import com.norlavio.utils.SetViewUtils;

import java.util.List;

/**
 * 问题下的回答：回答医生的头像、姓名、医院，回答内容和时间。
 */
public class AnswersAdapter extends BaseAdapter {

	/**
	 * Held by reference as the caller passed it. A null list yields zero rows.
	 */
	private List<AnswersWrap> datalist;
	private Context context;

	public AnswersAdapter(Context context, List<AnswersWrap> datalist) {
		this.context = context;
		this.datalist = datalist;
	}

	@Override
	public int getCount() {
		return datalist != null ? datalist.size() : 0;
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
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		// A new row is inflated and its views are looked up once. A recycled row reuses the holder
		// from its tag, so every field bound below must be set again.
		if (view == null) {
			view = View.inflate(context, R.layout.item_answer, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) view.findViewById(R.id.avatar);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.hospital = (TextView) view.findViewById(R.id.hospital);
			holder.time = (TextView) view.findViewById(R.id.time);
			holder.content = (TextView) view.findViewById(R.id.answer_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Answers answers = datalist.get(i).getAnswers();
		// The uid is turned into a string here, so a null uid becomes the text "null".
		SetViewUtils.setDocViewInAdapterWithHospital(context, answers.getUid() + "", holder.avatar, holder.name, holder.hospital);
		holder.content.setText(answers.getContent());
		holder.time.setText(CommonUtils.Long2TimeStr(answers.getIndate()));
		return view;
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name, hospital, time, content;
	}
}

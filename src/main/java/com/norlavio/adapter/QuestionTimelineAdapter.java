/*
 * Binds a list of questions into timeline rows that show a thumbnail, title, author, content,
 * posting date and time, and read and reply counts. The caller supplies datamap, keyed by a
 * "yyyy.MM.dd" day string, whose value is the row position that shows that day's date block. Other
 * rows of the same day hide the block with INVISIBLE, which keeps its layout space. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norlavio.R;
import com.norlavio.bean.QuestionsWrap;
import com.norlavio.manager.ConstantValue;
import com.norlavio.utils.CounterUtils;
import com.norlavio.widget.CircleImageView;
import com.norlavio.net.AppConfigContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题列表适配器
 * 
 */
public class QuestionTimelineAdapter extends BaseAdapter {
	private Context context;
	public List<QuestionsWrap> listQuestions;
	/**
	 * Replaced by the constructor argument. getView unboxes datamap.get(day) for each row, so
	 * every day that occurs in listQuestions needs an entry.
	 */
	private Map<String, Integer> datamap=new HashMap<String, Integer>();

	public QuestionTimelineAdapter(Context context,
			List<QuestionsWrap> listQuestions, Map<String, Integer> datamap ) {
		this.context = context;
		this.listQuestions = listQuestions;
		this.datamap=datamap;
	}

	@Override
	public int getCount() {
		return listQuestions.size();
	}

	@Override
	public Object getItem(int position) {
		return 	listQuestions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final ViewHolder holder;
		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// from its tag, so every field below must be set on each call to overwrite the old
		// content.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_questions_timeline,
					null);
			holder = new ViewHolder();
			holder.questionname = (TextView) convertView
					.findViewById(R.id.question_name);
			holder.qimg = (CircleImageView) convertView
					.findViewById(R.id.qimg);
			holder.data_day = (TextView) convertView
					.findViewById(R.id.data_day);
			holder.data_time=(TextView)convertView
					.findViewById(R.id.data_time);
			holder.qdesc = (TextView) convertView
					.findViewById(R.id.qdesc);
			holder.data_yearmonth = (TextView) convertView
					.findViewById(R.id.data_yearmonth);
			holder.qauther = (TextView) convertView
					.findViewById(R.id.qauther);
			holder.datall=(LinearLayout) convertView
					.findViewById(R.id.datall);
			holder.readcount = (TextView) convertView
					.findViewById(R.id.read_count);
			holder.commentcount = (TextView) convertView
					.findViewById(R.id.comment_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//当所有图片都没有时则显示默认图片
		if(listQuestions.get(position).getQuestions().getImg1()==null
				&&listQuestions.get(position).getQuestions().getImg2()==null
				&&listQuestions.get(position).getQuestions().getImg3()==null){
			Glide.with(context).load("").crossFade().into(holder.qimg);
		}else{
			// The first non-null of img1, img2 and img3 is used, loaded as a 70x70 thumbnail; for
			// example, img1 null and img2 set loads img2 only.
			if(listQuestions.get(position).getQuestions().getImg1()!=null){
				Glide.with(context)
						.load(AppConfigContext.IMAGE_THUMB_70_70 + listQuestions.get(position).getQuestions().getImg1()).crossFade()
						.into(holder.qimg);
			}else if(listQuestions.get(position).getQuestions().getImg2()!=null){
				Glide.with(context)
						.load(AppConfigContext.IMAGE_THUMB_70_70 + listQuestions.get(position).getQuestions().getImg2())
						.crossFade().into(holder.qimg);
			}else if(listQuestions.get(position).getQuestions().getImg3()!=null){
				Glide.with(context)
						.load(AppConfigContext.IMAGE_THUMB_70_70 + listQuestions.get(position).getQuestions().getImg3())
						.crossFade().into(holder.qimg);
			}
		}
		holder.questionname.setText(listQuestions.get(position).getQuestions()
				.getTitle());
		//作者
		holder.qauther.setText(listQuestions.get(position).getQuestions().getUname());
		// Concatenating with "" turns a null content into the text "null" rather than throwing.
		holder.qdesc.setText(""+listQuestions.get(position).getQuestions().getContent());
		Date myDate=new Date(listQuestions.get(position).getQuestions().getIndate());
		// Four formatters split one timestamp into the full day key for datamap, year.month, the
		// day of month with a 日 suffix, and 24-hour HH:mm, all in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy.MM");
		SimpleDateFormat formatter2 = new SimpleDateFormat("dd");
		SimpleDateFormat formatter3 = new SimpleDateFormat("HH:mm");
		holder.data_yearmonth.setText(formatter1.format(myDate));
		holder.data_day.setText(formatter2.format(myDate)+"日");
		holder.data_time.setText(formatter3.format(myDate));
		// For example, if datamap maps a day to 2, then among that day's rows only position 2
		// shows datall.
		if(position==datamap.get(formatter.format(myDate))){
			holder.datall.setVisibility(View.VISIBLE);
		}else{
			holder.datall.setVisibility(View.INVISIBLE);
		}
		//阅读数、评论数
		CounterUtils.setTextNum(context,holder.readcount,listQuestions.get(position).getQuestions().getId(), ConstantValue.countertype.intype.READ, ConstantValue.countertype.type.QUESTION);
		holder.commentcount.setText(""+listQuestions.get(position).getQuestions().getReplycount());

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	private static class ViewHolder {
		TextView questionname, qauther,commentcount,qdesc,
				data_day,data_yearmonth,data_time,readcount;
		CircleImageView qimg;
		LinearLayout datall;
	}
}

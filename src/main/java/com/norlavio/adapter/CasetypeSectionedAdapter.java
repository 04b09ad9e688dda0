/*
 * Feeds a pinned-header list with two fixed sections of ExpertType names. Section 0 comes from the
 * simple list under the section_simplecase header, and section 1 from the complex list under
 * section_complexcase. SectionedBaseAdapter reads getSectionCount and getCountForSection to lay
 * out the list. It then asks getItemView and getSectionHeaderView for each row and header. Rows in
 * both sections use item_casetype and show only the type name.
 */
package com.norlavio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavio.R;
import com.norlavio.bean.ExpertType;
import com.norlavio.widget.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.List;

public class CasetypeSectionedAdapter extends SectionedBaseAdapter {
	private Context context;
	/**
	 * Section 0 items. This must be non-null, because its size is read without a check.
	 */
	private List<ExpertType> simplelist;
	/**
	 * Section 1 items, with the same non-null requirement.
	 */
	private List<ExpertType> complexlist;

	public CasetypeSectionedAdapter(Context context,List<ExpertType> simplelist,List<ExpertType> complexlist) {
		this.context = context;
		this.simplelist = simplelist;
		this.complexlist = complexlist;
	}

	@Override
	public Object getItem(int section, int position) {
		// Any section other than 0 or 1 returns null.
		Object o = null;
		switch (section) {
			case 0:
				// Each list is indexed by position directly, as in getItemView.
				o = simplelist.get(position);
				break;
			case 1:
				o = complexlist.get(position);
				break;
		}
		return o;
	}

	@Override
	public long getItemId(int section, int position)
	{
		// The id is the position within its section, so the first row of both sections has id 0.
		return position;
	}

	@Override
	public int getSectionCount()
	{
		return 2;
	}

	@Override
	public int getCountForSection(int section)
	{
		// Unknown sections count as empty, so they produce no rows.
		int size = 0;
		switch (section) {
			case 0:
				size = simplelist.size();
				break;
			case 1:
				size = complexlist.size();
				break;
		}
		return size;
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent)
	{
		// Each call inflates a new row. For a section other than 0 or 1, the given convertView is
		// returned unchanged.
		switch (section) {
			case 0:
			{
				convertView = View.inflate(context, R.layout.item_casetype, null);
				SimpleViewHolder holder = new SimpleViewHolder();
				holder.stypename = (TextView) convertView.findViewById(R.id.casetypename);
				convertView.setTag(holder);
				holder.stypename.setText(simplelist.get(position).getName());
				break;
			}
			case 1:
			{
				convertView = View.inflate(context, R.layout.item_casetype, null);
				ComplexViewHolder cholder = new ComplexViewHolder();
				cholder.ctypename = (TextView) convertView.findViewById(R.id.casetypename);
				convertView.setTag(cholder);
				cholder.ctypename.setText(complexlist.get(position).getName());
				break;
			}
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;
		// Each header is inflated from its own layout through the parent's LayoutInflater. Any
		// other section yields null.
		if (section == 0) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.section_simplecase, null);
		}
		else if(section == 1){
			LayoutInflater inflator = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.section_complexcase, null);

		}
		return layout;
	}


	private static class ComplexViewHolder {
		TextView ctypename;
	}
	
	private static class SimpleViewHolder {
		TextView stypename;
	}
}

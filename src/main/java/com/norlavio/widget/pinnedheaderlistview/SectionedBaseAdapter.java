/*
 * Flattens sections into one list in which each section takes a header row plus its item rows.
 * locate walks the sections, subtracting their sizes until the position falls inside one. Every
 * position-based adapter call goes through locate, so each lookup is linear in the section count.
 */
package com.norlavio.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * An adapter of sections, each shown as a header row followed by its item rows. Subclasses
 * describe the sections; this class maps list positions onto them.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * Index -1 within a section marks its header row. getItem returns null for it and getItemId
     * returns -1.
     */
    private static final int HEADER = -1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    /** {section, position in section or HEADER} of a list position. */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            // Example: sections of 2 and 3 items have sizes 3 and 4. Position 4 leaves section 0
            // as 4-3=1 and lands in section 1 at item 0, because row 0 of each section is its
            // header.
            int size = getCountForSection(section) + 1;
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        // Reached only for positions at or past getCount().
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] == HEADER ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] == HEADER ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] == HEADER ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are type 1 and items type 0, so recycling never hands a header view to
        // getItemView.
        return locate(position)[1] == HEADER ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

/*
 * Backs a list of country codes shown by their display names, with a position-keyed map of checked
 * states. A checked row gets blue text and a visible check mark, and any other row gets black text
 * with no mark. Rows are recycled through ViewHolder tags. updateData and uncheckAll rewrite the
 * held list and map in place and then refresh the list.
 */
package com.telmelor.aosm.app.patent.patentlist.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.lib.base.util.CountryNames;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NationListAdapter extends BaseAdapter {
    private ArrayList<String> items;
    /**
     * Keyed by row position. getView unboxes the value, so every position from 0 to getCount()-1
     * needs an entry.
     */
    private HashMap<Integer, Boolean> checkedStates;
    private Context context;
    private LayoutInflater inflater = null;

    /**
     * The list and map are stored as given, so updateData and uncheckAll also change the caller's
     * objects.
     */
    public NationListAdapter(ArrayList<String> items, Context context, HashMap<Integer, Boolean> checkedStates) {
        this.context = context;
        this.items = items;
        this.checkedStates = checkedStates;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A recycled convertView reaches the else branch and reuses the holder stored in its
            // tag, which skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.appt_nation_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.item_tv);
            viewHolder.checkMark = (ImageView) convertView.findViewById(R.id.item_cb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each item is a code that CountryNames.getCountryName turns into the text shown.
        viewHolder.textView.setText(CountryNames.getCountryName(items.get(position)));
        if (checkedStates.get(position)) {
            viewHolder.textView.setTextColor(Color.parseColor("#29A9FB"));
            viewHolder.checkMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.textView.setTextColor(Color.BLACK);
            viewHolder.checkMark.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void updateData(List<String> items, HashMap<Integer, Boolean> checkedStates) {
        this.items.clear();
        this.checkedStates.clear();
        this.items.addAll(items);
        this.checkedStates.putAll(checkedStates);
        notifyDataSetChanged();
    }

    public void uncheckAll() {
        checkedStates.clear();
        // Rather than leaving the map empty, it puts false for each position, so getView still
        // finds an entry; with 3 items the map becomes {0=false, 1=false, 2=false}.
        for (int i = 0; i < getCount(); i++) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView textView;
        ImageView checkMark;
    }
}

package com.telmelor.aosm.app.news.adapter;

import android.content.Context;

import com.telmelor.aosm.app.news.model.Column;

import java.util.List;

/**
 * The followed columns. It keeps the caller's list, so a reorder here is the order the caller
 * saves.
 */
public class SelectedColumnAdapter extends ColumnAdapter {

	public SelectedColumnAdapter(Context context, List<Column> columns) {
		super(context, columns);
	}

	/**
	 * Moves the column at from to to; the columns between shift by one.
	 */
	public void exchange(int from, int to) {
		if (from == to) {
			return;
		}
		Column column = columns.remove(from);
		columns.add(to, column);
		notifyDataSetChanged();
	}
}

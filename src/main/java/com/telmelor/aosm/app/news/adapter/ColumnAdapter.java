/*
 * Adapts a list of Column objects into rows of the subscribe_category_item layout, each showing
 * the column name. Two display flags blank a row's text without removing the row: showLastItem
 * hides the final row, and selectedPosition hides the chosen row. The adapter keeps a reference to
 * the caller's list, so addColumn and removeSelectedColumn change that list too, and both refresh
 * the view.
 */
package com.telmelor.aosm.app.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelor.aosm.R;
import com.telmelor.aosm.app.news.model.Column;

import java.util.List;

public class ColumnAdapter extends BaseAdapter {

	private Context context;
	public List<Column> columns;
	private TextView itemText;

	boolean showLastItem = true;
	/**
	 * -1 means no row is selected, because no list index matches it.
	 */
	public int selectedPosition = -1;

	@Override
	public int getCount() {
		return columns == null ? 0 : columns.size();
	}

	@Override
	public Object getItem(int position) {
		return getColumn(position);
	}

	public ColumnAdapter(Context context, List<Column> columns) {
		this.context = context;
		this.columns = columns;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public Column getColumn(int position) {
		// Returns null for a null or empty list, but a position past the end still throws from
		// List.get.
		if (columns != null && columns.size() != 0) {
			return columns.get(position);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call, and convertView is not reused.
		View view = LayoutInflater.from(context).inflate(
				R.layout.subscribe_category_item, null);
		itemText = (TextView) view.findViewById(R.id.text_item);
		Column column = getColumn(position);
		itemText.setText(column.getColumnName());
		// Example: with five columns, showLastItem false and selectedPosition 2, rows 2 and 4 show
		// empty text.
		if(!showLastItem && position == (columns.size()-1)){
			itemText.setText("");
		}
		if (selectedPosition == position) {
			itemText.setText("");
		}
		return view;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public void addColumn(Column column) {
		columns.add(column);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public void removeSelectedColumn() {
		// Removes by index through the int overload, so selectedPosition must be a valid index set
		// through setSelectedPosition; if it is still -1, this throws IndexOutOfBoundsException.
		columns.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	/**
	 * Neither this nor setShowLastItem calls notifyDataSetChanged, so the view shows the change
	 * only after a later refresh.
	 */
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}

	public boolean isShowLastItem() {
		return showLastItem;
	}

	public void setShowLastItem(boolean showLastItem) {
		this.showLastItem = showLastItem;
	}

}

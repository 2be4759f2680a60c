/*
 * Base list adapter that shows either the caller's own row list or a filtered snapshot of it.
 * Subclasses supply row binding in getItemView and the matching rule in filterList. getView
 * recycles or inflates the row layout and delegates to getItemView. The Filter from getFilter
 * computes matches from a copy of the data and stores them in shownList, which every position
 * lookup then reads. Only an empty constraint brings back the full list.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a live row list: getDataList() is the list given to the constructor, so rows
 * added to or removed from it show after refresh(). Rows are inflated from resource and bound in
 * getItemView; filterList decides which rows a filter keeps.
 */
public abstract class FilterableAdapter<T> extends BaseAdapter implements Filterable {
    private final Context context;
    private final int resource;
    private final List<T> dataList;
    /**
     * Null means no filter is active. Otherwise it is the snapshot from the last filtering, so
     * rows added to dataList afterwards do not appear until the filter runs again.
     */
    private List<T> shownList;
    private Filter filter;

    public FilterableAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public FilterableAdapter(Context context, int resource, List<T> objects) {
        this.context = context;
        this.resource = resource;
        this.dataList = objects;
    }

    protected abstract List<T> filterList(List<T> list, CharSequence constraint, Object... args);

    public abstract View getItemView(int position, View convertView, ViewGroup parent, T item);

    public Context getContext() {
        return context;
    }

    public List<T> getDataList() {
        return dataList;
    }

    private List<T> rows() {
        // Shared by getCount, getItem and getView, so all three always agree on which list is
        // current.
        return shownList != null ? shownList : dataList;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    @Override
    public T getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the currently shown list, so the same row gets a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is passed on with its old contents, so getItemView must set every field
        // it shows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }
        return getItemView(position, convertView, parent, getItem(position));
    }

    @Override
    public Filter getFilter() {
        // Created on the first request and reused afterwards, so all callers share one Filter and
        // its pending work.
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // filterList gets a copy because Filter.performFiltering runs on a worker
                    // thread. Filtering a copy leaves dataList, which the UI thread reads,
                    // untouched. No extra args are passed.
                    List<T> list = filterList(new ArrayList<T>(dataList), constraint);
                    FilterResults results = new FilterResults();
                    results.values = list;
                    results.count = list.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // A null or empty constraint clears the filter, showing dataList again even
                    // though results were computed.
                    shownList = constraint == null || constraint.length() == 0 ? null : (List<T>) results.values;
                    notifyDataSetChanged();
                }
            };
        }
        return filter;
    }
}

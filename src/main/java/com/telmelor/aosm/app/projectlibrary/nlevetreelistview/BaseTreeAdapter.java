/*
 * Base adapter that binds each row through a ViewHolder kept in the row view's tag. getItemView
 * builds a holder the first time it sees a view, stores it with setTag, reuses it whenever that
 * view is recycled, and then hands it with the item to the subclass's convert. ViewHolder caches
 * child views by id, so each id is looked up once per row view.
 */
package com.telmelor.aosm.app.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.List;

public abstract class BaseTreeAdapter<T> extends FilterableAdapter<T> {
    public BaseTreeAdapter(Context context, int resource) {
        super(context, resource);
    }
    public BaseTreeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
    }
    @Override
    protected List<T> filterList(List<T> list, CharSequence constraint, Object... args) {
        // No filtering happens here: the list comes back unchanged for any constraint.
        return list;
    }

    public abstract void convert(ViewHolder viewHolder, T item);

    @Override
    public View getItemView(int position , View convertView, ViewGroup parent, T item) {
        ViewHolder holder = null;
        // A view with no tag is new. Any non-null tag is cast to ViewHolder, so row views must not
        // carry another kind of tag.
        if (convertView.getTag() == null) {
            holder = new ViewHolder(position, convertView, parent);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, item);
        return convertView;
    }

    public static final class ViewHolder {
        /**
         * Set once when the holder is built. When the view is recycled for another row, the holder
         * keeps this first position.
         */
        public final int position;
        public final View convertView;
        public final ViewGroup parent;

        private final SparseArray<View> views = new SparseArray<View>();
        /**
         * Free slot for caller data, separate from the row view's own tag, which holds this
         * holder.
         */
        private Object tag;


        /**
         * Checks the cache first and falls back to findViewById. A null result is stored but reads
         * back as a miss, so a missing id is searched again each time. The cast is unchecked, so
         * asking for the wrong type fails with ClassCastException at the caller's assignment.
         */
        @SuppressWarnings("unchecked")
        public final <T extends View> T findView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return (T) v;
        }

        public ViewHolder(int position, View convertView, ViewGroup parent) {
            this.position = position;
            this.convertView = convertView;
            this.parent = parent;
        }

        public final Button getButton(int id) {
            return findView(id);
        }

        public final CheckBox getCheckBox(int id) {
            return findView(id);
        }

        public final CheckedTextView getCheckedTextView(int id) {
            return findView(id);
        }

        public final EditText getEditText(int id) {
            return findView(id);
        }

        public final ImageButton getImageButton(int id) {
            return findView(id);
        }

        public final ImageView getImageView(int id) {
            return findView(id);
        }

        public final ListView getListView(int id) {
            return findView(id);
        }

        public final RadioButton getRadioButton(int id) {
            return findView(id);
        }

        public final Space getSpace(int id) {
            return findView(id);
        }


        public final Switch getSwitch(int id) {
            return findView(id);
        }

        public final Object getTag() {
            return tag;
        }

        public final void setTag(Object tag) {
            this.tag = tag;
        }

        public final TextView getTextView(int id) {
            return findView(id);
        }

        public final ToggleButton getToggleButton(int id) {
            return findView(id);
        }

    }
}

/*
 * List adapter for news rows in two layouts: items of type 3 use layout B, and every other type
 * uses layout A. getView reuses a recycled row through the holder stored in its tag, then fills in
 * the title, click count, date and picture. Titles of items whose id is marked true in the device
 * preferences are drawn grey, the others black. The list passed to the constructor is kept and
 * changed in place by updateData, which appends or, on refresh, replaces the contents and notifies
 * the ListView. The holder and date fields are overwritten on each getView call rather than kept
 * per row.
 */
package com.telmelor.aosm.lib.base.news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelor.aosm.lib.base.R;
import com.telmelor.aosm.lib.base.util.DateUtils;
import com.telmelor.aosm.lib.base.util.DeviceUtils;
import com.telmelor.aosm.lib.base.util.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    private List<NewsBean> items = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Hold the holder of the row being bound; the lasting per-row holder lives in the view's tag.
     */
    private ViewHolderA holderA = null;
    private ViewHolderB holderB = null;
    /**
     * Type codes handed to the ListView; they must stay below getViewTypeCount.
     */
    private final int viewTypeB = 0;
    private final int viewTypeA = 1;
    /**
     * Keeps its previous value if parsing fails, so that row then shows the date of the last
     * type-B row bound successfully.
     */
    private String formattedTimeB = "";
    private String formattedTimeA = "";

    public NewsAdapter(Context context, List<NewsBean> items) {
        this.context = context;
        // The caller's list is kept, not copied, so updateData changes it too.
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * With isRefresh the old items are dropped first; otherwise messages are appended after them.
     */
    public void updateData(List<NewsBean> messages, boolean isRefresh) {
        if (isRefresh) {
            items.clear();
        }
        items.addAll(messages);
        notifyDataSetChanged();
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
        // The position doubles as the id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Reports three types, while getItemViewType returns only 0 or 1; the ListView keeps a
        // recycle pool for each type.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: type 3 gives viewTypeB (0); type 2, 1 or any other value gives viewTypeA (1).
        if (items.get(position).getType() == 3) {
            return viewTypeB;
        } else if (items.get(position).getType() == 2) {
            return viewTypeA;
        } else {

            return viewTypeA;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        // A new row is inflated only when the ListView has none to recycle. Its holder goes into
        // the tag, so later reuse skips the view lookups.
        if (convertView == null) {
            switch (type) {
                case viewTypeB:
                    holderB = new ViewHolderB();
                    convertView = inflater.inflate(R.layout.news_item_b, parent, false);

                    holderB.timeView = (TextView) convertView.findViewById(R.id.new_time_b);
                    holderB.sourceView = (TextView) convertView.findViewById(R.id.news_laiyuan_b);
                    holderB.titleView = (TextView) convertView.findViewById(R.id.news_title_b);
                    holderB.picView = (ImageView) convertView.findViewById(R.id.news_pic_b);
                    holderB.flagView = (TextView) convertView.findViewById(R.id.news_flag_b);

                    convertView.setTag(holderB);
                    break;
                case viewTypeA:
                    holderA = new ViewHolderA();
                    convertView = inflater.inflate(R.layout.news_item_a, parent, false);

                    holderA.timeView = (TextView) convertView.findViewById(R.id.new_time_a);
                    holderA.sourceView = (TextView) convertView.findViewById(R.id.news_laiyuan_a);
                    holderA.titleView = (TextView) convertView.findViewById(R.id.news_title_a);
                    holderA.picView = (ImageView) convertView.findViewById(R.id.news_pic_a);
                    holderA.flagView = (TextView) convertView.findViewById(R.id.news_flag_a);

                    convertView.setTag(holderA);
                    break;
            }
        } else {
            // A recycled view comes from this type's pool, so its tag holds the matching holder
            // class.
            switch (type) {
                case viewTypeB:
                    holderB = (ViewHolderB) convertView.getTag();
                    break;
                case viewTypeA:
                    holderA = (ViewHolderA) convertView.getTag();
                    break;
            }

        }

        switch (type) {
            case viewTypeA:
                // getTime holds epoch milliseconds as a decimal string. Formatting to yyyy-MM-dd
                // and parsing back drops the time of day: a timestamp at 15:30 becomes midnight of
                // the same day in the default time zone, and that date goes to
                // DateUtils.formatDate. A non-numeric string makes new Long throw
                // NumberFormatException, which this catch does not cover.
                SimpleDateFormat simpleDateFormatA = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = simpleDateFormatA.parse(simpleDateFormatA.format(new Long(items.get(position).getTime())));
                    formattedTimeA = DateUtils.formatDate(date);

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A NullPointerException while binding is only printed, and the row stays partly
                // filled.
                try {
                    //已阅读状态
                    Boolean read = DeviceUtils.getPreferences(context).getBoolean(items.get(position).getId(), false);
                    if (read) {
                        holderA.titleView.setTextColor(Color.parseColor("#aeaeae"));
                    } else {
                        holderA.titleView.setTextColor(Color.parseColor("#000000"));
                    }

                    //属性设置
                    holderA.sourceView.setText(items.get(position).getClickNum());
                    holderA.timeView.setText(formattedTimeA);
                    holderA.titleView.setText(items.get(position).getTitle());

                    ImageLoader.load(context, holderA.picView, "http://" + items.get(position).getImage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                break;
            case viewTypeB:
                // Same date handling as type A, written into formattedTimeB.
                SimpleDateFormat simpleDateFormatB = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = simpleDateFormatB.parse(simpleDateFormatB.format(new Long(items.get(position).getTime())));
                    formattedTimeB = DateUtils.formatDate(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    //已阅读状态
                    Boolean read = DeviceUtils.getPreferences(context).getBoolean(items.get(position).getId(), false);

                    if (read) {
                        holderB.titleView.setTextColor(Color.parseColor("#aeaeae"));
                    } else {
                        holderB.titleView.setTextColor(Color.parseColor("#000000"));
                    }

                    //属性设置
                    holderB.titleView.setText(items.get(position).getTitle());
                    holderB.sourceView.setText(items.get(position).getClickNum());
                    holderB.timeView.setText(formattedTimeB);
                    ImageLoader.load(context, holderB.picView, "http://" + items.get(position).getImage());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                break;
        }
        return convertView;
    }

    /**
     * Holds the views looked up once for each inflated A row; it is stored in that row's tag.
     */
    public class ViewHolderA {
        TextView timeView;
        TextView sourceView;
        TextView titleView;
        TextView flagView;
        ImageView picView;
    }

    /**
     * Same fields as ViewHolderA, found through the B layout's ids.
     */
    public class ViewHolderB {
        TextView timeView;
        TextView sourceView;
        TextView titleView;
        TextView flagView;
        ImageView picView;
    }

}

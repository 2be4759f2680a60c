/*
 * Stand-in for XPopup 1.x (com.lxj.xpopup), which Maven Central does not serve:
 * impl.CenterListPopupView, a title (android.R.id.title) over a ListView (android.R.id.list) of the
 * given rows; picking a row calls the OnSelectListener with its position and text, then closes.
 */
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Builds a ListView of plain android.R.layout.simple_list_item_1 rows in code, whereas the
 * library's list popup inflates its own layout around a RecyclerView, so its row styling and view
 * ids do not exist here.
 */
public class CenterListPopupView extends CenterPopupView {
    private String title;
    private String[] data = new String[0];
    private OnSelectListener selectListener;

    public CenterListPopupView(Context context) {
        super(context);
    }

    public CenterListPopupView setStringData(String title, String[] data) {
        this.title = title;
        this.data = data;
        return this;
    }

    public CenterListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void initPopupContent() {
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(getContext());
        titleView.setId(android.R.id.title);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        body.addView(titleView);
        ListView list = new ListView(getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, data));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
                if (!Boolean.FALSE.equals(popupInfo.autoDismiss)) {
                    dismiss();
                }
            }
        });
        body.addView(list, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}

/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which Maven Central does not serve:
 * CommonTabLayout, a row of equal tabs made of an icon and a title (setTabData). Tapping a tab marks it
 * and calls the OnTabSelectListener (onTabReselect when it was already marked); setCurrentTab marks a
 * tab from code without calling the listener.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    /**
     * The colours are fixed in this stub, whereas the library takes the selected and unselected
     * text colours from tl_ attributes in the layout XML; attrs reach only LinearLayout here.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#12a8bc");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        this.tabEntities = tabEntitys;
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // An empty list just leaves no tabs here, whereas the library's setTabData throws
        // IllegalStateException for a null or empty list.
        for (int i = 0; i < tabEntitys.size(); i++) {
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            tab.addView(icon, new LayoutParams((int) (22 * density), (int) (22 * density)));
            TextView title = new TextView(getContext());
            title.setText(tabEntitys.get(i).getTabTitle());
            title.setGravity(Gravity.CENTER);
            // one line, shrunk to the tab's width where a long title needs it
            title.setMaxLines(1);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 8, 14, 1, TypedValue.COMPLEX_UNIT_SP);
            tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabSelection();
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        updateTabSelection();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    private void updateTabSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == currentTab;
            LinearLayout tab = (LinearLayout) getChildAt(i);
            CustomTabEntity entity = tabEntities.get(i);
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            ImageView icon = (ImageView) tab.getChildAt(0);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            icon.setVisibility(iconRes != 0 ? VISIBLE : GONE);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}

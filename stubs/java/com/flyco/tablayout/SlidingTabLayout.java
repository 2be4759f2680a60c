/*
 * Stand-in for FlycoTabLayout 2.x (com.flyco.tablayout), which Maven Central does not serve:
 * SlidingTabLayout, a scrolling row of titled tabs bound to a ViewPager. Tapping a tab switches the
 * pager; moving the pager marks its tab (coloured title and an underline). Each tab has a message
 * dot that showDot shows and hideMsg hides; setMsgMargin places it beside the title (dp).
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The colours are fixed here; the library reads these, and the underline's look, from tl_
     * attributes in the layout XML, which this stub ignores.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#ffffff");
    private static final int UNSELECTED_COLOR = Color.parseColor("#AAffffff");

    private final LinearLayout tabsContainer;
    private final List<TextView> titles = new ArrayList<>();
    private final List<View> indicators = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private ViewPager viewPager;
    private int currentTab;
    /**
     * The underline moves only when a page is selected, whereas the library also slides it while
     * the pager scrolls.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentTab = position;
            updateTabSelection();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Binds the pager; the tab titles are the adapter's page titles. */
    public void setViewPager(ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        // A pager without an adapter yields zero tabs in this stub; the library's setViewPager
        // throws IllegalStateException when the pager or its adapter is null.
        int count = adapter == null ? 0 : adapter.getCount();
        String[] pageTitles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            pageTitles[i] = title == null ? "" : title.toString();
        }
        setViewPager(vp, pageTitles);
    }

    /** Binds the pager with the given tab titles. */
    public void setViewPager(ViewPager vp, String[] pageTitles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = vp;
        viewPager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        titles.clear();
        indicators.clear();
        dots.clear();
        // This stub accepts any number of titles, whereas the library throws IllegalStateException
        // for null or empty titles or a count that differs from the adapter's pages.
        for (int i = 0; i < pageTitles.length; i++) {
            addTab(i, pageTitles[i]);
        }
        currentTab = viewPager.getCurrentItem();
        updateTabSelection();
    }

    public int getTabCount() {
        return titles.size();
    }

    /** Shows the message dot of tab position. */
    public void showDot(int position) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(VISIBLE);
        }
    }

    /** Hides the message dot of tab position. */
    public void hideMsg(int position) {
        if (position >= 0 && position < dots.size()) {
            dots.get(position).setVisibility(GONE);
        }
    }

    /** Places the message dot of tab position: leftPadding dp right of the title, bottomPadding dp up. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= 0 && position < dots.size()) {
            View dot = dots.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dot.getLayoutParams();
            params.leftMargin = dp(leftPadding);
            params.bottomMargin = dp(bottomPadding);
            dot.setLayoutParams(params);
        }
    }

    private void addTab(final int position, String title) {
        FrameLayout tab = new FrameLayout(getContext());
        tab.setPadding(dp(16), 0, dp(16), 0);
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.TOP);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        row.addView(titleView);
        View dot = new View(getContext());
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.RED);
        dot.setBackground(round);
        dot.setVisibility(GONE);
        row.addView(dot, new LinearLayout.LayoutParams(dp(6), dp(6)));
        tab.addView(row, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        View indicator = new View(getContext());
        indicator.setBackgroundColor(SELECTED_COLOR);
        tab.addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(2), Gravity.BOTTOM));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewPager != null && viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1));
        titles.add(titleView);
        indicators.add(indicator);
        dots.add(dot);
    }

    private void updateTabSelection() {
        for (int i = 0; i < titles.size(); i++) {
            boolean selected = i == currentTab;
            titles.get(i).setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            indicators.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
        if (currentTab >= 0 && currentTab < tabsContainer.getChildCount()) {
            final View tab = tabsContainer.getChildAt(currentTab);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}

package com.telmelor.aosm.lib.base.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the tab screens; its pages come from a LazyFragmentPagerAdapter or a
 * BasePagerAdapter, which create each page only when it is first shown or next to it.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

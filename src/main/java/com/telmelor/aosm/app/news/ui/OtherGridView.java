package com.telmelor.aosm.app.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid as tall as all its rows, so it scrolls with the page around it.
 */
public class OtherGridView extends GridView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}

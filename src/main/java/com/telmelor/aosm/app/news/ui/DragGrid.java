/*
 * Lets the user reorder the followed columns by dragging. A long press on any item except the
 * first records dragPosition. Each later move over another item calls the adapter's exchange, and
 * the drag then follows the column to its new place. Lifting or cancelling the touch ends the
 * drag.
 */
package com.telmelor.aosm.app.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.telmelor.aosm.app.news.adapter.SelectedColumnAdapter;

/**
 * The followed columns: a long press picks a column up and dragging moves it across the grid.
 * The first column stays where it is.
 */
public class DragGrid extends OtherGridView {
	/**
	 * Set to INVALID_POSITION whenever no drag is active.
	 */
	private int dragPosition = AdapterView.INVALID_POSITION;

	public DragGrid(Context context) {
		this(context, null);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					return false;
				}
				dragPosition = position;
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition != AdapterView.INVALID_POSITION) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_MOVE) {
				int target = pointToPosition((int) ev.getX(), (int) ev.getY());
				// pointToPosition gives INVALID_POSITION outside the items; the check target > 0
				// rejects that case and also the fixed first column.
				if (target > 0 && target != dragPosition) {
					((SelectedColumnAdapter) getAdapter()).exchange(dragPosition, target);
					dragPosition = target;
				}
				// Moves are consumed during a drag, so they skip GridView's own handling.
				return true;
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				dragPosition = AdapterView.INVALID_POSITION;
			}
		}
		return super.onTouchEvent(ev);
	}
}

/*
 * Touches go to a GestureDetector: a drag moves offset and asks for layout, and a tap picks the
 * child under the finger. Each layout pass then builds the children from the adapter, places them
 * shifted left by offset and records contentWidth. That width bounds the next drag, so offset and
 * contentWidth are shared between the gesture callbacks and onLayout.
 */
package com.melvenia.flytone.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways. A tap on an item selects it: the
 * OnItemSelectedListener hears of it with the item's position. It lays out every item of its
 * adapter, and again when the adapter's data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels scrolled from the left edge of the content, kept between 0 and contentWidth minus the
	 * view width.
	 */
	private int offset;
	private int contentWidth;
	private final GestureDetector gestures;
	/**
	 * Any change or invalidation just relayouts, since onLayout reads every item again.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event keeps the rest of the gesture coming to this
				// view.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// For example, contentWidth 1000, width 400, offset 550 and a drag of 100 give
				// min(650, 600) = 600; content narrower than the view makes the upper bound
				// negative, and max turns it into 0.
				offset = Math.max(0, Math.min(offset + (int) distanceX, contentWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// A child's index is its adapter position, because onLayout adds one child per
				// item in order; only x is compared.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						setSelection(i);
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// A new adapter starts scrolled back to the left.
		offset = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Tells the OnItemSelectedListener that the item at position is chosen. */
	@Override
	public void setSelection(int position) {
		// Positions are checked against the child count, which matches the adapter count after a
		// layout.
		if (getOnItemSelectedListener() != null && position < getChildCount()) {
			getOnItemSelectedListener().onItemSelected(this, getChildAt(position), position, adapter.getItemId(position));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Every pass drops the old children and passes no convertView, so item views are created
		// anew each time.
		removeAllViewsInLayout();
		int x = 0;
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			addViewInLayout(child, -1, params, true);
			child.measure(measureSpec(params.width, right - left), measureSpec(params.height, bottom - top));
			child.layout(x - offset, 0, x - offset + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	/**
	 * Fixed sizes are exact; MATCH_PARENT is exactly the available space, and any other negative
	 * size is at most it.
	 */
	private static int measureSpec(int size, int available) {
		if (size >= 0) {
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(available, size == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
	}
}

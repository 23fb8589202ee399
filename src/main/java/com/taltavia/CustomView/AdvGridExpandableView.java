/*
 * Lets a GridView grow to the full height of all its rows instead of scrolling inside its own
 * bounds, but only after setExpanded(true); until then onMeasure passes the parent's specs through
 * unchanged.
 */
package com.taltavia.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that, once expanded, measures all its rows, so that the whole grid shows inside a
 * scrolling layout.
 */
public class AdvGridExpandableView extends GridView {

	/**
	 * Off by default, so the grid measures like a plain GridView; onMeasure reads it on every
	 * measure pass.
	 */
	boolean expanded = false;

	public AdvGridExpandableView(Context context) {
		super(context);
	}

	public AdvGridExpandableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdvGridExpandableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest AT_MOST height lets the grid take the height of all its rows.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			// Only the height spec is replaced, and the width still follows the parent; shifting
			// MAX_VALUE right by two keeps the size inside the bits a MeasureSpec leaves beside
			// its mode.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}

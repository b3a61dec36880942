/*
 * Image view that reports its position after each layout pass to one optional listener, set
 * through setOnLayoutListener.
 */
package com.cyvotia.app184957.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells a listener its bounds each time it is laid out.
 */
public class CustomImageView extends ImageView {

	/**
	 * Called after layout with the view's bounds relative to its parent.
	 */
	public interface OnLayoutListener {
		public void onLayout(Rect bounds);
	}

	private OnLayoutListener onLayoutListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setOnLayoutListener(OnLayoutListener onLayoutListener) {
		this.onLayoutListener = onLayoutListener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The superclass layout runs first, so the listener sees a finished layout.
		super.onLayout(changed, left, top, right, bottom);
		if (onLayoutListener != null) {
			// Reported on every pass, changed or not; e.g. left 10, top 20, right 110, bottom 70
			// gives a 100 by 50 Rect.
			onLayoutListener.onLayout(new Rect(left, top, right, bottom));
		}
	}
}

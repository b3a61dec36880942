/*
 * Bridges list scroll states to the adapter's reload gate. A fling closes the gate. Reaching idle
 * reopens it and, if a reload was asked for meanwhile, clears that flag and refreshes the list
 * once.
 */
package com.cyvotia.app184957.feed;

import android.widget.AbsListView;

/**
 * Holds the adapter's reloads while the list flings, so rows are not rebound under the user's
 * finger as thumbnails arrive. A reload asked for meanwhile runs once the list is idle again.
 */
public class FeedListScrollListener implements AbsListView.OnScrollListener {

	private final AbstractFeedAdapter<?> adapter;

	public FeedListScrollListener(AbstractFeedAdapter<?> adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_TOUCH_SCROLL matches neither branch, so slow dragging leaves the gate as
		// the last fling or idle set it.
		if (scrollState == SCROLL_STATE_FLING) {
			adapter.setCanReload(false);
		} else if (scrollState == SCROLL_STATE_IDLE) {
			adapter.setCanReload(true);
			if (adapter.isPendingReload()) {
				adapter.clearReloadPending();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Only the changes of scroll state matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}

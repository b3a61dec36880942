/*
 * Reacts to a successful feed load. It looks up the loaded feed in the shared FeedStore by the
 * message's url, resets the section header's refresh and progress controls, and fills the adapter
 * given at construction with the feed's entries. It then attaches the adapter and a fresh scroll
 * listener to the list view named in the message and shows the configured view. If the store has
 * no feed for that url, it shows the error view instead.
 */
package com.cyvotia.app184957.feed.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.feed.AbstractFeedAdapter;
import com.cyvotia.app184957.feed.FeedListScrollListener;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.message.IMessageHandler;
import com.cyvotia.app184957.systems.LogSystem;

import java.util.List;

public class FeedLoadMessageHandler implements IMessageHandler {
    private AbstractFeedAdapter<?> feedAdapter;
    private int viewId;
    private FeedListScrollListener listener;

    /**
     * viewId is the view shown after a load; a negative value leaves the current view as it is.
     */
    public FeedLoadMessageHandler(Context context, AbstractFeedAdapter<?> feedAdapter, int viewId) {
        this.feedAdapter = feedAdapter;
        this.viewId = viewId;
    }


    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        Bundle data = message.getData();
        String url = data.getString("url");
        // The list and section ids come from each message, not from this handler's fields, so one
        // handler can serve different lists.
        int listViewId = data.getInt("view");
		int sectionViewId = data.getInt("section_view");

        LogSystem.getLogger().info("Feed [" + url + "] loaded");
        AbsListView view = (AbsListView) activity.findViewById(listViewId);
		View sectionView = activity.findViewById(sectionViewId);
		
		// These children are looked up inside the section view and may be missing, but the section
		// view itself must exist.
		View imgRefresh = sectionView.findViewById(R.id.slider_refresh);
		if(imgRefresh != null) {
	        imgRefresh.setVisibility(View.VISIBLE);
		}
		
		View sliderProgress = sectionView.findViewById(R.id.slider_progress);
		if(sliderProgress != null) {
		    sliderProgress.setVisibility(View.GONE);
		}

        // The message carries only the url; the feed itself is read from the store, which returns
        // null for an unknown url.
        Feed feed = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url);

        // Each message builds a new listener bound to the same adapter and replaces the list's
        // previous one.
        listener = new FeedListScrollListener(feedAdapter);
        view.setOnScrollListener(listener);

        if (feed != null) {
            feedAdapter.setFeed(feed);
            feedAdapter.setUrl(url);
			List<Entity> entries = feed.getEntries();
			if(entries == null || entries.size() == 0)
				LogSystem.getLogger().warn("No entries for feed [" + url + "]");
            // Entries are passed on even when null or empty, after the warning. The adapter is
            // filled, reset and notified before it is attached, so the list first draws from the
            // new feed.
            feedAdapter.setEntries(entries);
            feedAdapter.reset();
            feedAdapter.notifyDataSetChanged();
            view.setAdapter(feedAdapter);
			if(viewId >= 0) {
				SystemManager.getInstance().getViewSystem().showView(viewId);
			}
        } else {
            LogSystem.getLogger().error("No reference for feed [" + url + "]");
			if(viewId >= 0) {
				// Uses the one-argument showView, unlike the error handlers, which also pass a
				// list and section.
				SystemManager.getInstance().getViewSystem().showView(R.id.errorview);
			}
        }
    }
}

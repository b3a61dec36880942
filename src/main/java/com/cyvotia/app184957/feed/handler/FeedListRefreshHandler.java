/*
 * Refreshes a feed adapter's list when a message arrives. If the adapter reports it cannot reload
 * now, it marks a reload as pending instead of touching the list.
 */
package com.cyvotia.app184957.feed.handler;

import android.os.Message;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.feed.AbstractFeedAdapter;
import com.cyvotia.app184957.message.IMessageHandler;

public class FeedListRefreshHandler implements IMessageHandler {
    private AbstractFeedAdapter<?> adapter;

    public FeedListRefreshHandler(AbstractFeedAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(BaseActivity activity, Message message) {
        if (adapter.isCanReload())
            adapter.notifyDataSetChanged();
        else
            adapter.markReloadPending();
    }
}

/*
 * Routes Android messages to handlers chosen by their what code. Creation builds a feed adapter
 * and an album adapter, each with its own load callback, and registers the handlers under fixed
 * codes. The load and refresh handlers for one list are given the same adapter. handleMessage
 * looks up msg.what and passes the activity and message on, returning whether any handler took it.
 * Before creation the map is null, so every message is reported as not handled.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;
import android.os.Message;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.album.AlbumAdapter;
import com.cyvotia.app184957.album.callback.AlbumLoadCallBack;
import com.cyvotia.app184957.feed.FeedAdapter;
import com.cyvotia.app184957.feed.handler.FeedConnectionErrorMessageHandler;
import com.cyvotia.app184957.feed.handler.FeedErrorMessageHandler;
import com.cyvotia.app184957.feed.handler.FeedListRefreshHandler;
import com.cyvotia.app184957.feed.handler.FeedLoadMessageHandler;
import com.cyvotia.app184957.feed.handler.FeedReloadErrorMessageHandler;
import com.cyvotia.app184957.image.callback.ThumbnailLoadCallBack;
import com.cyvotia.app184957.message.IMessageHandler;

import java.util.Map;
import java.util.TreeMap;

public class MessageSystem extends BaseSystem {

    private Map<Integer, IMessageHandler> handlers;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {

        // Rebuilt on each creation, so the handlers and adapters from an earlier creation are
        // dropped.
        handlers = new TreeMap<Integer, IMessageHandler>();

        ThumbnailLoadCallBack callback = new ThumbnailLoadCallBack(context);
        AlbumLoadCallBack albumLoadCallback = new AlbumLoadCallBack(context);

        FeedAdapter adapter = new FeedAdapter(context, callback);
        AlbumAdapter albumAdapter = new AlbumAdapter(context, albumLoadCallback);

        // Codes 10001 and 10004 share the feed adapter, and 10003 and 10005 share the album
        // adapter. No handler is registered for 10002, so a message with that code returns false.
        handlers.put(10001, new FeedLoadMessageHandler(context, adapter, ViewSystem.FEED));
        handlers.put(10003, new FeedLoadMessageHandler(context, albumAdapter, ViewSystem.ALBUM));
        handlers.put(10004, new FeedListRefreshHandler(adapter));
        handlers.put(10005, new FeedListRefreshHandler(albumAdapter));
        handlers.put(10006, new FeedErrorMessageHandler());
        handlers.put(10007, new FeedReloadErrorMessageHandler());
        handlers.put(10008, new FeedConnectionErrorMessageHandler());

        return true;
    }

    public final boolean handleMessage(BaseActivity activity, Message msg) {
        if (handlers != null) {
            // msg.what is autoboxed for the lookup, and an unknown code yields null and falls
            // through to false.
            IMessageHandler handler = handlers.get(msg.what);
            if (handler != null) {
                handler.handleMessage(activity, msg);
                return true;
            }
        }
        return false;
    }
}

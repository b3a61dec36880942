/*
 * Declares lookups of feeds and single feed entries by URL, either returning directly or reporting
 * through a callback, plus cancelling the last request.
 */
package com.cyvotia.app184957.feed;

import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;

public interface IFeedStore {

	Feed getFeed(String url);

	Feed getFeedShallow(String url);
	Entity getFeedEntry(String feedUrl, String entryUrl);

	void getFeed(String url, ICallback<Feed> callback);

	void cancelLast();

	
}

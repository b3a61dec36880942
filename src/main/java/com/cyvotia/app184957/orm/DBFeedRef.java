/*
 * Holds a feed and its section title as a plain pair for IFeedRef; the feed setter is protected,
 * so only this package or subclasses can assign it.
 */
package com.cyvotia.app184957.orm;

import com.cyvotia.app184957.feed.IFeedRef;
import com.cyvotia.app184957.feed.components.Feed;

public class DBFeedRef implements IFeedRef {

    private Feed feed;

    private String title;

    public Feed getFeed() {
        return feed;
    }

    public String getSection() {
        return title;
    }

    public final void setSection(final String title) {
        this.title = title;
    }

    protected final void setFeed(final Feed feed) {
        this.feed = feed;
    }
}

package com.cyvotia.app184957.feed;

import com.cyvotia.app184957.feed.components.Feed;

/**
 * Handle to a feed that may not be loaded yet, tagged with a section name.
 */
public interface IFeedRef {

	/**
	 * Return the feed
	 * 
	 * @return NULL if none is set
	 */
	Feed getFeed();
	
	String getSection();

	void setSection(String section);
}

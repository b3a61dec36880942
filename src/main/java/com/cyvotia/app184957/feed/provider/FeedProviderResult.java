/*
 * Provider result that carries a parsed Feed; getData returns null until setData is called.
 */
package com.cyvotia.app184957.feed.provider;

import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.provider.ProviderResult;

public class FeedProviderResult extends ProviderResult<Feed>{

	private Feed feed;

	@Override
	public Feed getData() {
		return feed;
	}

	public void setData(Feed feed) {
		this.feed = feed;
	}


	
}

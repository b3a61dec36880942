/*
 * Creates an empty feed reference for a cache key, using the key as its URL and linking it to the
 * given feed cache so it can load.
 */
package com.cyvotia.app184957.feed.cache;

import com.cyvotia.app184957.cache.ICacheableFactory;

public class FeedCacheRefFactory implements ICacheableFactory<String, CacheFeedRef> {

	private FeedCache feedCache;
	
	public FeedCacheRefFactory(FeedCache feedCache) {
		super();
		this.feedCache = feedCache;
	}
	
	@Override
	public CacheFeedRef create(String key) {
		CacheFeedRef ref = new CacheFeedRef();
		ref.setUrl(key);
		ref.setCache(this.feedCache);
		return ref;
	}

}

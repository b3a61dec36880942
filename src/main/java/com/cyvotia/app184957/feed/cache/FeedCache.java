/*
 * Caches feed references by URL in an asynchronous TTL cache and exposes them as feeds through the
 * feed store interface. Each reference put into the cache is pointed back at this cache, so its
 * load methods can reach the feed provider set here. Direct lookups unwrap the cached reference's
 * feed and return null when nothing is cached. The callback variant forwards each event and
 * unwraps the feed on completion. Capacities, TTL and reap cycle come from system config, and init
 * picks the byte limit by whether external storage is available.
 */
package com.cyvotia.app184957.feed.cache;

import android.content.Context;

import com.cyvotia.app184957.cache.async.AsyncTTLCache;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.IFeedStore;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.provider.FeedCacheProvider;
import com.cyvotia.app184957.util.StorageUtils;

/**
 * Feed Cache 
 * 
 *
 */
public class FeedCache extends AsyncTTLCache<String, CacheFeedRef>  implements IFeedStore {

	private FeedCacheProvider feedProvider;
	
	public FeedCache(Context context) {
		super(	context, 
				SystemConfig.getInstance().getIntProperty("feed.cache.initialCapacity", 1), 
				SystemConfig.getInstance().getIntProperty("feed.cache.maxCapacity", 200)
			);
	}

	public final FeedCacheProvider getFeedProvider() {
		return feedProvider;
	}

	public final void setFeedProvider(FeedCacheProvider feedProvider) {
		this.feedProvider = feedProvider;
	}

	public Feed getFeed(String url) {
		CacheFeedRef feedRef = super.get(url);
		return (feedRef!=null) ? feedRef.getFeed() : null;
	}

	public Feed getFeedShallow(String url) {
		return this.getFeed(url);
	}
	
	public Entity getFeedEntry(String feedUrl, String entryUrl) {
		Feed feed = this.getFeed(feedUrl);
		// Only the feed already cached for feedUrl is searched; when that feed is null, so is the
		// result.
		return (feed!=null) ? feed.findByUrl(entryUrl) : null;
	}	

	public void getFeed(final String url, final ICallback<Feed> callback) {
		super.get(url, new ICallback<CacheFeedRef>() {
			@Override
			public void onMessage(String message) {
				callback.onMessage(message);
			}

			@Override
			public void onError(Exception e, Integer result) {
				callback.onError(e, result);
			}

			@Override
			public void onCompleteUI(CacheFeedRef object, Integer result) {
				callback.onCompleteUI(object.getFeed(), result);
			}

			@Override
			public void onCompleteImmediate(CacheFeedRef object, Integer result) {
				callback.onCompleteImmediate(object.getFeed(), result);
			}
		});
	}
	
	//
	//  Cache overrides
	//
	public void init(Context context) {
		super.init(context);
		super.setDefaultTTL( SystemConfig.getInstance().getLongProperty("feed.cache.defaultTTL", -1) );

		boolean isSDCard = StorageUtils.isExternalStorageAvailable();
		if(isSDCard) {
			// Both keys default to 5*1024*1024 = 5242880 bytes; only the config key consulted
			// differs.
			super.setMaxCapacityBytes( SystemConfig.getInstance().getLongProperty("feed.cache.maxSDCapacityBytes", 5*1024*1024 ));
		} else {
			super.setMaxCapacityBytes( SystemConfig.getInstance().getLongProperty("feed.cache.maxCapacityBytes", 5*1024*1024 ));
		}

		super.setReapCycle( SystemConfig.getInstance().getLongProperty("feed.cache.reapCycle", -1) );			
	}

	public boolean put(String key, CacheFeedRef val) {
		// The cache is attached before storing so that every stored reference can reach the feed
		// provider when it loads.
		val.setCache(this);
		return super.put(key, val);
	}

	public boolean put(String key, CacheFeedRef val, long ttl) {
		val.setCache(this);
		return super.put(key, val, ttl);
	}

	protected boolean ignoreLastResult() { return true; }
}

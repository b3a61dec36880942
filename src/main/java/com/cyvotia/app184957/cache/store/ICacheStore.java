package com.cyvotia.app184957.cache.store;

import android.content.Context;

import com.cyvotia.app184957.cache.ICacheable;
import com.cyvotia.app184957.cache.TTLCache;

/**
 * A ICacheStore implementation defines a the underlying
 * persistance store of cache data.  An example of this is a
 * DiskCacheStore implementation, which serializes cache
 * data to the filesystem. It defers responsibilities of data
 * serialization to the objects held inside the cache.
 *
 * @param <K> the hashable key object
 * @param <E> The cacheable object this cache has
 * @param <C> The backing cache implementation
 * @see DiskCacheStore
 * @see TTLCache
 */
public interface ICacheStore<K extends Comparable<K>, E extends ICacheable<K>, C extends TTLCache<K, E>> {
	/**
	 * Restores cache data from the persistance store.
	 * 
	 * @param context The android application context
	 * 
	 * @throws Exception in case there is a problem restoring data
	 * from the persistance store.
	 */
	public void restore(Context context, C cache) throws Exception;
	
	/**
	 * Saves cache data to the persistance store.
	 * 
	 * @param context The android application context
	 * 
	 * @throws Exception in case there is a problem saving the cache
	 * to the persistance store.
	 */
	public void save(Context context, C cache) throws Exception;
}

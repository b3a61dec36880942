package com.cyvotia.app184957.cache;

import android.content.Context;

/**
 * Implement to enable caching behavior
 *
 * @param <K> The key type used to refer to the object you're caching
 */
public interface ICacheable <K extends Comparable <K>>{
	
	/**
	 * Hook called when this object is fetched from the cache.
	 */
	public boolean onGet(Context context);
	
	/**
	 * Hook called when this object is put into the cache.
	 * 
	 * @param cacheKey The key under which this object is placed in the cache
	 */
	public boolean onPut(Context context, K cacheKey);
	
	/**
	 * Hook to free any resources allocated to this object.
	 * @param forGC True if this is happening to free up heap, or false if the 
	 * cache is just trying to make some room 
	 */
	public boolean onRemove(Context context, boolean forGC);
	
	/**
	 * @return The number of bytes this object uses when loaded   
	 */
	public long getSizeInBytes(Context context);
	
	/**
	 * @return The key of this object in the cache 
	 */
	public K getKey();
	
}

package com.cyvotia.app184957.cache;

/**
 * A factory for making cacheable objects 
 *
 * @param <K>
 * @param <E>
 */
public interface ICacheableFactory<K extends Comparable<K> , E extends ICacheable<K>> {
	
	/**
	 * Builds the cacheable object to be held under the given key.
	 */
	public E create (K key);
}

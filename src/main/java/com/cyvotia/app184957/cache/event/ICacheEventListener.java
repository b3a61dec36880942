package com.cyvotia.app184957.cache.event;

import com.cyvotia.app184957.cache.ICacheable;

/**
 * Implement this interface in order to receive cache event callbacks.
 * @param <K> the class used for hashing keys into the cache
 * @param <E> the class being stored in the cache
 */
public interface ICacheEventListener<K extends Comparable<K>, E extends ICacheable<K>> {
    /**
     * Called after this object is put() in the cache.
     * @param object
     */
    public void onPut(E object);

    /**
     * Called after this object is retrieved from the cache.
     * @param object
     */
    public void onGet(E object);

    /**
     * Called during start of a reap operation.
     */
    public void onReapStart();

    /**
     * Called during end of a reap operation.
     * @param itemsReaped the number of items reaped
     */
    public void onReapEnd(int itemsReaped);
}

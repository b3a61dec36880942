package com.cyvotia.app184957.cache.store;

import android.content.Context;

/**
 * Provides a default implementation of IPersistable whose
 * {@code init} is a no-op. Subclasses supply the serialization
 * so the underlying object can be written to disk as part of a
 * file stream (ala the {@code DiskCacheStore} class).
 *
 * @see IPersistable
 * @see DiskCacheStore
 */
public abstract class AbstractPersistable implements IPersistable {

    /**
     * DiskCacheStore.restore calls this after instantiating each object and before deserialize.
     */
    public void init(Context context) {
        // Do nothing by default
    }
}

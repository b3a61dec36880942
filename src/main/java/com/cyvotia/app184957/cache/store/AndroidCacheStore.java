package com.cyvotia.app184957.cache.store;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.ICacheable;
import com.cyvotia.app184957.cache.TTLCache;

import java.io.File;

/**
 * This is a Disk-based {@code DiskCacheStore} implementation that uses Android-specific
 * data such as a Context object.
 * 
 * @see DiskCacheStore#getStorePath(Context)
 * 
 * @param <K> the cacheable hash key class
 * @param <T> the cacheable object class
 * @param <C> the type of {@code TTLCache}
 * 
 */
public class AndroidCacheStore<K extends Comparable<K>, T extends IPersistable & ICacheable<K>, C extends TTLCache<K, T>> extends DiskCacheStore<K, T, C> {
    /**
     * The filename is resolved against getStorePath, the same app storage directory that
     * AndroidCachePersistable uses for item files.
     */
    public AndroidCacheStore(String filename) {
        super(filename);
    }
    
    /**
     * Obtains a File resource which represents the store in the app storage path.
     * @param context an Android context object
     * @return
     */
    public File getStorePath(Context context) {
        // Looked up on every call, so getCacheFile follows the storage manager's current path.
        return SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context);
    }
}

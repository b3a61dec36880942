/*
 * Configures a string-keyed AsyncTTLCache of ImageCacheRef entries. The initial and maximum entry
 * counts, default TTL, reap cycle and byte limit all come from SystemConfig, with defaults as
 * fallbacks. The byte limit uses a different property depending on whether external storage is
 * available, though both default to 5 * 1024 * 1024 = 5242880. Both put overloads attach this
 * cache to the ref before storing it.
 */
package com.cyvotia.app184957.image.cache;

import android.content.Context;

import com.cyvotia.app184957.cache.async.AsyncTTLCache;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.image.provider.ImageProvider;
import com.cyvotia.app184957.util.StorageUtils;

public class ImageCache extends AsyncTTLCache<String, ImageCacheRef> {
    private ImageProvider imageProvider;

    public ImageCache(Context context) {
        super(context, SystemConfig.getInstance().getIntProperty("image.cache.initialCapacity", 1), SystemConfig.getInstance().getIntProperty("image.cache.maxCapacity", 200));
    }

    @Override
    public final void init(Context context) {
        super.init(context);

        // Grab config values
        setDefaultTTL(SystemConfig.getInstance().getLongProperty("image.cache.defaultTTL", 600000));

        if (StorageUtils.isExternalStorageAvailable()) {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxSDCapacityBytes", 5 * 1024 * 1024));
        } else {
            setMaxCapacityBytes(SystemConfig.getInstance().getLongProperty("image.cache.maxCapacityBytes", 5 * 1024 * 1024));
        }

        setReapCycle(SystemConfig.getInstance().getLongProperty("image.cache.reapCycle", 60000));
    }

    /**
     * @return the imageProvider
     */
    public final ImageProvider getImageProvider() {
        return imageProvider;
    }

    /**
     * @param imageProvider the imageProvider to set
     */
    public final void setImageProvider(ImageProvider imageProvider) {
        this.imageProvider = imageProvider;
    }

    /**
     * The ref reaches the ImageProvider through this back-reference in loadFromProvider, so a ref
     * stored without it could not load from the provider.
     */
    @Override
    public boolean put(String strKey, ImageCacheRef object) {
        object.setCache(this);
        return super.put(strKey, object);
    }

    @Override
    public boolean put(String strKey, ImageCacheRef object, long ttl) {
        object.setCache(this);
        return super.put(strKey, object, ttl);
    }
}

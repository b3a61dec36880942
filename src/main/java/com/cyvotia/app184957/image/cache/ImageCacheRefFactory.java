/*
 * Builds an ImageCacheRef for a URL key, giving it the thumbnail size from the config (100 by 100
 * if unset). It also attaches the shared ImageCache, so a ref can use the cache's provider before
 * it is ever put into the cache.
 */
package com.cyvotia.app184957.image.cache;

import com.cyvotia.app184957.cache.ICacheableFactory;
import com.cyvotia.app184957.config.SystemConfig;

public class ImageCacheRefFactory implements ICacheableFactory<String, ImageCacheRef> {
    private ImageCache imageCache;

    public ImageCacheRefFactory(ImageCache imageCache) {
        this.imageCache = imageCache;
    }

    @Override
    public ImageCacheRef create(String key) {
        ImageCacheRef ref = new ImageCacheRef();

        ref.setUrl(key);
        ref.setThumbnailWidth(SystemConfig.getInstance().getIntProperty("image.thumbnail.width", 100));
        ref.setThumbnailHeight(SystemConfig.getInstance().getIntProperty("image.thumbnail.height", 100));
        ref.setCache(imageCache);

        return ref;
    }
}

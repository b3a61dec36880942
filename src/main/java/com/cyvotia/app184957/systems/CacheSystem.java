/*
 * Builds the image loading stack on creation. Two downloaders wrapped in a fallback downloader
 * feed an image provider, which backs an image cache that is then filled from a persisted store.
 * The cache is saved back to that store when the system is destroyed, and it is paused and resumed
 * along with the activity lifecycle. doOnCreate must run before save, restore or getImageCache,
 * since all fields start null.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.cache.store.AndroidCacheStore;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.image.cache.ImageCache;
import com.cyvotia.app184957.image.cache.ImageCacheRef;
import com.cyvotia.app184957.image.cache.ImageCacheRefFactory;
import com.cyvotia.app184957.image.provider.ImageProvider;
import com.cyvotia.app184957.net.FallbackDownloader;
import com.cyvotia.app184957.net.HttpClientDownloader;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.net.URLDownloader;

public class CacheSystem extends BaseSystem {

    private ImageCache imageCache;

    private ImageProvider imageProvider;

    private IDownloader imageDownloader;

    private AndroidCacheStore<String, ImageCacheRef, ImageCache> imageStore;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {

        //Create image provider
        HttpClientDownloader imageHttpDownloader = new HttpClientDownloader( context );
        URLDownloader imageUrlDownloader = new URLDownloader( context );

        // The cap defaults to 5 * 1024 * 1024 = 5242880 bytes; the URL downloader copies the HTTP
        // downloader's value, so both share one limit.
        imageHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("image.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        imageUrlDownloader.setMaxDataSizeBytes(imageHttpDownloader.getMaxDataSizeBytes());

        imageDownloader = new FallbackDownloader( imageHttpDownloader, imageUrlDownloader );
        imageDownloader.init(context);

        imageProvider = new ImageProvider( imageDownloader );

        imageCache = new ImageCache( context );
        imageCache.setImageProvider(imageProvider);
        imageCache.setObjectFactory(new ImageCacheRefFactory(imageCache));
        imageCache.setMaxAttempts(SystemConfig.getInstance().getIntProperty("image.cache.maxAttempts", 5));
        // The cache is fully configured before init and before restore fills it.
        imageCache.init(context);

        imageStore = new AndroidCacheStore<String,ImageCacheRef,ImageCache>("image.cache");

        // Restore runs last, so the cache already has its provider and object factory when
        // persisted entries are loaded.
        restore( context );

        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        this.save( context );
    }

    @Override
    public void onPause(Context context) throws Exception {
        // The null check covers pause and resume callbacks that arrive before doOnCreate.
        if(imageCache!=null)
            imageCache.pause();
        super.onPause(context);
    }

    @Override
    public void onResume(Context context) throws Exception {
        if(imageCache!=null)
            imageCache.resume();
        super.onResume(context);
    }

    public ImageCache getImageCache() {
        return imageCache;
    }

    public void save(Context context) throws Exception {
        imageStore.save(context, imageCache);
    }

    public void restore( Context context ) throws Exception{
        imageStore.restore( context, imageCache );
    }

    /**
     * Separate from doOnDestroy, which only saves; this releases the cache and the provider, and
     * none of the lifecycle methods shown call it.
     */
    public void destroy( Context context ) throws Exception {
        if ( imageCache != null ) {
            imageCache.destroy(context);
        }

        if ( imageProvider != null ) {
            imageProvider.destroy(context);
        }
    }
}

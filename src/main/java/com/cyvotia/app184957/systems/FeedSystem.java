/*
 * Builds the feed loading stack on creation. HTTP and URL downloaders sharing one size cap are
 * wrapped in a fallback downloader, which feeds a URL-based feed provider using CyvoTiaFeedReader,
 * and a database-backed feed store is opened. The store can be replaced through setFeedStore, and
 * the downloader is destroyed with the system.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.feed.IFeedStore;
import com.cyvotia.app184957.feed.provider.FeedUrlProvider;
import com.cyvotia.app184957.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app184957.net.FallbackDownloader;
import com.cyvotia.app184957.net.HttpClientDownloader;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.net.URLDownloader;
import com.cyvotia.app184957.orm.DBFeedStore;

public class FeedSystem extends BaseSystem {

    private IDownloader feedDownloader;

    private FeedUrlProvider provider;

    private IFeedStore feedStore;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        //Create feed provider
        HttpClientDownloader feedHttpDownloader = new HttpClientDownloader( context );
        URLDownloader feedUrlDownloader = new URLDownloader( context );

        // The cap defaults to 5 * 1024 * 1024 = 5242880 bytes, and the URL downloader copies it.
        feedHttpDownloader.setMaxDataSizeBytes(SystemConfig.getInstance().getLongProperty("feed.provider.maxDataSizeBytes", 5 * 1024 * 1024));
        feedUrlDownloader.setMaxDataSizeBytes(feedHttpDownloader.getMaxDataSizeBytes());

        feedDownloader = new FallbackDownloader( feedHttpDownloader, feedUrlDownloader );
        feedDownloader.init(context);

        provider = new FeedUrlProvider( new CyvoTiaFeedReader(), feedDownloader);

        feedStore = new DBFeedStore( context );

        return true;
    }

    //TODO create utility methods to make this cast happen inside the method
    @SuppressWarnings("unchecked")
    public <S extends IFeedStore> S getFeedStore(){
        return (S) feedStore;
    }

    public void setFeedStore( IFeedStore store ) {
        this.feedStore = store;
    }

    public final IDownloader getFeedDownloader() {
        return feedDownloader;
    }

    public final FeedUrlProvider getProvider() {
        return provider;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        // The downloader is null when doOnCreate never ran or failed before creating it.
        if ( feedDownloader != null ) {
            feedDownloader.destroy(context);
        }

        super.doOnDestroy(context);
    }
}

/*
 * Feed provider for cached feed references: the download target is the reference's own file, and
 * that file is not flagged for removal after download.
 */
package com.cyvotia.app184957.feed.provider;

import android.content.Context;

import com.cyvotia.app184957.feed.FeedReader;
import com.cyvotia.app184957.feed.cache.CacheFeedRef;
import com.cyvotia.app184957.net.IDownloader;

import java.io.File;

public class FeedCacheProvider  extends FeedProvider<CacheFeedRef>{

	public FeedCacheProvider(FeedReader reader, IDownloader downloader){
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(final Context context, final CacheFeedRef p) {
		return p.getFile(context);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return false;
	}
}

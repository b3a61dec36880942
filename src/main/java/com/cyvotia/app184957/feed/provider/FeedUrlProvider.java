/*
 * Feed provider for plain URLs: each download goes to a file in app storage named by the MD5 hash
 * of the URL, and that file is flagged for removal after download.
 */
package com.cyvotia.app184957.feed.provider;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.feed.FeedReader;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.provider.SimpleUrlProvidable;
import com.cyvotia.app184957.util.HashUtils;

import java.io.File;

public class FeedUrlProvider extends FeedProvider<SimpleUrlProvidable> {

	public FeedUrlProvider(FeedReader reader, IDownloader downloader){
		super(reader, downloader);
	}

	@Override
	public File getLocalTempFileForDownload(final Context context, final SimpleUrlProvidable p) {
		String storePath = SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context)
				.getAbsolutePath();
		// Hashing maps the same URL to the same file name each time.
		String fileName = HashUtils.getMd5Hash(p.getUrl());
		
		// file.separator is the platform path separator, which is a slash on Android.
		return new File(storePath + System.getProperty("file.separator") + fileName);
	}

	@Override
	public boolean isRemoveTempFileAfterDownload() {
		return true;
	}
}

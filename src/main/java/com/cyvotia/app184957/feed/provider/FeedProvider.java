/*
 * Base for feed providers: it parses a downloaded stream into a Feed with the given FeedReader and
 * stores it in a fresh FeedProviderResult; subclasses choose the local download file and whether
 * to remove it.
 */
package com.cyvotia.app184957.feed.provider;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.feed.FeedReader;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.provider.IProvidable;
import com.cyvotia.app184957.provider.UrlDataProvider;

import java.io.InputStream;

public abstract class FeedProvider<P extends IProvidable> extends UrlDataProvider<Feed, P, FeedProviderResult>{

	private FeedReader reader;

	public FeedProvider(FeedReader reader, IDownloader downloader){
		super(downloader);
		this.reader = reader;
	}
	
	@Override
	public void loadFromStream(final Context context, final FeedProviderResult result, final P p, final InputStream is) throws Exception {
		// If read throws, the exception propagates and the success code below is never set.
		final Feed feed = reader.read(p.getUrl(), is);
		result.setData(feed);
		result.setResult(Result.RESULT_SUCCESS);		
	}

	@Override
	public FeedProviderResult createResult() {
		return new FeedProviderResult();
	}

	public FeedReader getReader() {
		return reader;
	}
}

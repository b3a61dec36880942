/*
 * Holds one cached feed for a URL and fills it either from a local file or from the owning cache's
 * feed provider. Both load methods store what they get in the feed field and return a result code,
 * and a load counts as a success only when the feed has at least one entry. The owning FeedCache
 * must be set before loading, because both paths reach the provider through it. Removing the
 * reference drops the feed from memory before the superclass removal runs.
 */
package com.cyvotia.app184957.feed.cache;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.cache.remote.RemoteCachePersistable;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.IFeedRef;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.provider.FeedProviderResult;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable implements IFeedRef {

	private FeedCache cache;
	private Feed feed;
	private String title;
	
	//
	//  Overrides
	//
	public Feed getFeed() {
		return this.feed;
	}

	public boolean isDataLoaded(Context context) {
		return this.feed!=null;
	}
	
	public boolean onRemove(Context context, boolean delete) {
		this.feed = null;
		return super.onRemove(context, delete);
	}

	public boolean save(Context context) throws Exception { return true; }
	protected <T> int loadFromLocalStore(Context context, ICallback<T> callback) {

		int result;
		File file = this.getFile(context);
		
		LogSystem.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");
		if (file.exists()) {
			InputStream ins = null;
			try {
				ins = new FileInputStream(file);
				// The provider's reader parses the stream for this URL; parse problems surface as
				// the SAX, DOM or parser-configuration exceptions that are mapped to result codes
				// below.
				this.feed = this.cache.getFeedProvider().getReader().read(this.getUrl(), ins);
				
				if (this.feed!=null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
					result = Result.RESULT_SUCCESS_FILE;
					
					// feed.max.life is in days, and -1 or 0 turns expiry off. For example, 2 days
					// gives 2*24*60*60*1000 = 172800000 ms, so a file modified three days ago
					// yields RESULT_SUCCESS_EXPIRED while the parsed feed stays stored.
					long maxDays = SystemManager.getInstance().getConfigSystem().getSysConfig().getLongProperty("feed.max.life", -1);
					if (maxDays > 0) {
						long modTime = file.lastModified();
						long duration = System.currentTimeMillis() - modTime;
						if (duration > maxDays * 24L * 60 * 60 * 1000) {
							result = Result.RESULT_SUCCESS_EXPIRED;	// data older than the configured max life 
						}
					}
				}
				else {
					// zero items, consider the data invalid 
					result = Result.RESULT_FAIL_NOT_FOUND;
				}
			}
			catch (FileNotFoundException e) {
				result = Result.RESULT_FAIL_NOT_FOUND;
				ErrorHandler.handleException(e);
			}
			catch (SAXException e) {
				result = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			}
			catch (DOMException e) {
				result = Result.RESULT_FAIL_BAD_FEED;
				ErrorHandler.handleException(e);
			}
			catch (ParserConfigurationException e) {
				result = Result.RESULT_FAIL_INTERNAL_ERROR;
				ErrorHandler.handleException(e);
			}
			catch (IOException e) {
				result = Result.RESULT_FAIL_IO_ERROR;
				ErrorHandler.handleException(e);
			}
			catch (Exception e) {
				// Caught last so that each specific exception above keeps its own result code.
				result = Result.RESULT_FAIL_UNKNOWN;
				ErrorHandler.handleException(e);
			}
			finally {
				// The stream is closed on every path, including parse failures, and a close error
				// is only reported without changing the result.
				if (ins!=null) {
					try {
						ins.close();
					} catch (IOException ignore) { ErrorHandler.handleException(ignore); }
				}
			}
		}
		else {
			LogSystem.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
			result = Result.RESULT_FAIL_NOT_FOUND;
		}

		return result;
	}
	
	@SuppressWarnings("unchecked")
	protected <T> int loadFromProvider(Context context, ICallback<T> callback) {

		// Without a provider nothing can be fetched, so this returns before the feed field is
		// touched.
		if (this.cache.getFeedProvider()==null) {
			return Result.RESULT_FAIL_NO_PROVIDER;
		}
		
		int retVal;
		FeedProviderResult result = this.cache.getFeedProvider().getData(context, this, callback);
		// The provider's own code stands unless it returned data; returned data replaces it with
		// success or bad-feed depending on whether the feed has entries.
		retVal = result.getResult();
		
		if (result.getData()!=null) {
			this.feed = result.getData();
			// For example, a provider result holding a feed with zero entries becomes
			// RESULT_FAIL_BAD_FEED, yet that empty feed stays stored in the feed field.
			if (this.feed!=null && this.feed.getEntries() != null && this.feed.getEntries().size() > 0) {
				retVal = Result.RESULT_SUCCESS;
			}
			else {
				retVal = Result.RESULT_FAIL_BAD_FEED;
			}
		}
		
		return retVal;
	}	

	//
	//  Feed Ref
	//
	public final FeedCache getCache() {
		return cache;
	}
	
	/**
	 * Called by FeedCache.put and FeedCacheRefFactory in this package so the reference can reach
	 * the feed provider when it loads.
	 */
	protected final void setCache(FeedCache cache) {
		this.cache = cache;
	}
	
	public final String getSection() {
		return this.title;
	}
	
	public final void setSection(String title) {
		this.title = title;
	}
	
}

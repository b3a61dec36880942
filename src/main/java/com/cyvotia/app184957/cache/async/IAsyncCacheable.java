package com.cyvotia.app184957.cache.async;

import android.content.Context;

import com.cyvotia.app184957.cache.ICacheable;
import com.cyvotia.app184957.event.ICallback;

public interface IAsyncCacheable<K extends Comparable <K>> extends ICacheable<K> {
	/**
	 * Loads the data of this object; called from a background task
	 * @return One of the Result result constants 
	 */
	public <T> int loadData(Context context, ICallback<T> callback);
	public boolean isDataLoaded(Context context);
	
	public int getLastResult();
	public void setLastResult(int result);
	
	/**
	 * Compared against AsyncTTLCache's maxAttempts to stop retrying failed loads.
	 */
	public int getAttempts();
	public void incrementAttempts();
	
}

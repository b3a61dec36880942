/*
 * Bundles what one background load needs: the cacheable to load, the callback to notify and the
 * Context to load with. It carries them through CacheableLoadDataTaskQueue into
 * AsyncCacheableLoadTask.
 */
package com.cyvotia.app184957.cache.async;

import android.content.Context;

import com.cyvotia.app184957.event.ICallback;

public class CacheableLoadDataTask <T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable <K>>{

	private C callback;
	private T cacheable;
	private Context context;

	public CacheableLoadDataTask(T cacheable, C callback, Context context) {

		// A task made with the no-argument constructor needs setCacheable before it is queued,
		// because the load task uses the cacheable directly.
		this();
		
		this.callback = callback;
		this.cacheable = cacheable;
		this.context = context;
	}
	
	public CacheableLoadDataTask() {
	}

	public C getCallback() {
		return callback;
	}

	public void setCallback(C callback) {
		this.callback = callback;
	}

	public T getCacheable() {
		return cacheable;
	}

	public void setCacheable(T cacheable) {
		this.cacheable = cacheable;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
}

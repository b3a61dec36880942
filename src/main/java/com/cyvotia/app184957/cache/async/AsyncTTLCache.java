/*
 * Adds asynchronous loading to the TTL cache. get(key, callback) finds the cached object, then
 * either reports at once or queues a background load on a CacheableLoadDataTaskQueue. init() must
 * run before get(), because it creates and starts that queue; destroy() stops it. Failed loads are
 * retried on later calls until the attempt count passes maxAttempts.
 */
package com.cyvotia.app184957.cache.async;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.cache.TTLCache;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.systems.LogSystem;

public class AsyncTTLCache<K extends Comparable <K>, E extends IAsyncCacheable<K>> extends TTLCache<K, E>{

	private CacheableLoadDataTaskQueue<E, ICallback<E>, K> queue;
	
	/**
	 * Zero or less turns off the limit, so a failed object is retried on every call.
	 */
	private int maxAttempts = 5;

	public AsyncTTLCache(Context context, int initialCapacity, int cacheSize) {
		super(context, initialCapacity, cacheSize);
	}

	public AsyncTTLCache(Context context, int cacheMaxSize) {
		super(context, cacheMaxSize);
	}

	public AsyncTTLCache(Context context) {
		super(context);
	}

	@Override
	public void destroy(Context context) {
		super.destroy(context);
		
		if (queue != null){
			queue.stop();
		}
	}

	@Override
	public void init(Context context) {
		super.init(context);
		
		queue = new CacheableLoadDataTaskQueue<E, ICallback<E>, K>();
		queue.start();
	}
	
	/**
	 * Cancel the last async task that was run on the loader queue
	 */
	public final void cancelLast() {
		if(queue != null) { 
			queue.cancelLast();
		}
	}

	
	public void get(K key, ICallback<E> callback) {
		
		E object = super.get(key);
		
		if (object != null){
	
			int lastResult = object.getLastResult(); 
			
			//subclasses can force a load even when the last result was a failure			
			boolean okToGo = ignoreLastResult();
			
			//if the last result was not a success, go unless the maximum number of attempts was exceeded
			if (!okToGo){
				// Attempts are counted only after a non-success result. With maxAttempts 5, a call
				// that sees getAttempts() at 5 still loads and raises it to 6; the next call gives
				// up.
				okToGo = (object.getLastResult() & Result.MASK) == Result.SUCCESS;
				
				if (!okToGo){
					if (maxAttempts > 0){
						if (object.getAttempts() > maxAttempts){							
							okToGo = false;
							
							LogSystem.getLogger().info("Max attempts for ["+key+"] of ["+maxAttempts+"] exceeded");
						}else{
							okToGo = true;
						}
					}else{
						okToGo = true;
					}
				}
			}
			
			if(okToGo) {
				// Data already in memory is reported as a cache hit, with both callbacks called on
				// the calling thread and no trip through the queue.
				if(object.isDataLoaded(context)) {
					callback.onCompleteImmediate(object, Result.RESULT_SUCCESS_CACHE);
					callback.onCompleteUI(object, Result.RESULT_SUCCESS_CACHE);
				} else {
					
					object.incrementAttempts();
					
					// A queue whose runner thread has exited would never process the task, so it
					// is restarted before enqueuing.
					if(queue.isDead()) {
						
						LogSystem.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new CacheableLoadDataTask<E, ICallback<E>, K>(object, callback, context));
				}
			} else {
				// Giving up hands the stored result back to the caller instead of loading.
				callback.onCompleteImmediate(object, lastResult);
				callback.onCompleteUI(object, lastResult);
			}
			
		}else{
			// Both callbacks receive a null object here.
			callback.onCompleteImmediate(null, Result.RESULT_FAIL_NOT_FOUND);
			callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
		}		
		
	}

	protected boolean ignoreLastResult() {
		return false;
	}
	
	public final int getMaxAttempts() {
		return maxAttempts;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}

}

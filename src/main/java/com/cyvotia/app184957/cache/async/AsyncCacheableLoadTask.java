/*
 * Runs one queued load as an Android AsyncTask. loadData runs on the background thread, its result
 * is stored on the cacheable and reported there through onCompleteImmediate, and onCompleteUI
 * follows on the main thread with the same result.
 */
package com.cyvotia.app184957.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>> extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer>  {

	private CacheableLoadDataTask<T, C, K> ref;
	
	// Do the long-running work in here
	protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... args){
    	Integer result;
		try{
			// Kept in a field so that onPostExecute, which receives only the result, can reach the
			// cacheable and callback.
			ref = args[0];
			result = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
			
			ref.getCacheable().setLastResult(result);
			if (ref.getCallback() != null){
				ref.getCallback().onCompleteImmediate(ref.getCacheable(), result);
			}
		}catch(Exception e){
			// Any exception, including one thrown by the callback, becomes RESULT_FAIL_UNKNOWN;
			// setLastResult may not have run, leaving the earlier result on the cacheable.
			ErrorHandler.handleException(e);
			result = Result.RESULT_FAIL_UNKNOWN;
		}
        return result;   
	}
	
	// This is called when doInBackground() is finished
    protected void onPostExecute(Integer result){
    	//if call back is set -> call method
		if(ref != null && ref.getCallback() != null){
			ref.getCallback().onCompleteUI(ref.getCacheable(), result);
		}
    }

}

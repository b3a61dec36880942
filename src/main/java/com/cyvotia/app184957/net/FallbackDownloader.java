package com.cyvotia.app184957.net;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Tries to downloads using the primary downloader and then falls back
 * to the secondary downloader if the primary fails and the result is
 * not fatal (such as a too large file size).
 */
public class FallbackDownloader implements IDownloader {
	private IDownloader primary;
	private IDownloader secondary;
	
	public FallbackDownloader(IDownloader primary, IDownloader secondary) {
		this.primary = primary;
		this.secondary = secondary;
	}

	public int get(String url, OutputStream out, IMessageCallback callback) {
		// Used if the primary throws. Masking this code gives RESULT_FAIL, so it still triggers the
		// fallback below.
		int result = Result.RESULT_FAIL_UNKNOWN; 
		try {
			result = primary.get(url, out, callback);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		// Only results whose masked bits equal RESULT_FAIL fall back. The size-limit code and the
		// out-of-memory code set in HttpClientDownloader are excluded, because retrying would not
		// help. Exceptions from the secondary are not caught.
		if ((result & Result.MASK) == Result.RESULT_FAIL &&
				result != Result.RESULT_FAIL_DATA_TOO_LARGE &&
				result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
			LogSystem.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
			// The primary may have written part of the body before it failed
			if (out instanceof ByteArrayOutputStream) {
				((ByteArrayOutputStream) out).reset();
			}
			result = secondary.get(url, out, callback);
		}
		return result;
	}

	public GetResult get(String url, IMessageCallback callback) {
		GetResult result = new GetResult(); 
		result.result = Result.RESULT_FAIL_UNKNOWN;
		try {
			result = primary.get(url, callback);
		} catch (Exception e) {
			ErrorHandler.handleException(e);
		}
		if ((result.result & Result.MASK) == Result.RESULT_FAIL &&
				result.result != Result.RESULT_FAIL_DATA_TOO_LARGE &&
				result.result != Result.RESULT_FAIL_OUT_OF_MEMORY) {
			LogSystem.getLogger().warn("Primary downloader [" + primary.getClass().getSimpleName() + "] failed, falling back to [" + secondary.getClass().getSimpleName() + "]");
			result = secondary.get(url, callback);
		}
		return result;
	}

	/**
	 * Both downloaders are set up and torn down together, because either may serve a request.
	 */
	public void init(Context context) {
		primary.init(context);
		secondary.init(context);
	}

	public void destroy(Context context) {
		primary.destroy(context);
		secondary.destroy(context);
	}

}

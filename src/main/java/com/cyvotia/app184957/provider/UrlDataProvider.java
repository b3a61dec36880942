/*
 * Template for providers that download a URL fully into memory and then parse it. getData creates
 * an empty result through createResult, lets the downloader write the URL's bytes into a byte
 * buffer and stores the returned status code, and only when that status masks to success hands a
 * stream over the buffer to the subclass's loadFromStream. Exceptions from parsing become failure
 * codes in the result instead of propagating. init and destroy are passed through to the
 * downloader.
 */
package com.cyvotia.app184957.provider;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.net.IDownloader;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class UrlDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> implements IDataProvider<T, P, R> {
	private IDownloader downloader;
	
	public UrlDataProvider(IDownloader downloader) {
		this.downloader = downloader;
	}
	
	@Override
	public void init(Context context) {
		downloader.init(context);
	}
	
	@Override
	public R getData(Context context, P providable, ICallback<?> callback) {
		R result = createResult();
		String url = providable.getUrl();
		
		byte[] buffer = null;
		
		OutputStream out = new ByteArrayOutputStream();
		
		try {
			LogSystem.getLogger().info("Writing data to memory buffer");
			// The downloader's return value becomes the status code; the callback is passed
			// straight through to it.
			result.setResult(downloader.get(url, out, callback));
			// The buffer is copied whatever the status, but it is only read when the status is a
			// success.
			buffer = ((ByteArrayOutputStream)out).toByteArray();
			LogSystem.getLogger().info("Data written to memory buffer");
		} finally {
			if (out != null) {
				try {
					// Closing a ByteArrayOutputStream has no effect, so the bytes copied above
					// stay valid.
					out.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		
		// Only parse the buffer when the download reported success
		if ((result.getResult() & Result.MASK) == Result.SUCCESS) {
			InputStream fin = new ByteArrayInputStream(buffer);
			
			try {
				// The subclass fills result from the whole buffer; anything it throws is turned
				// into a failure code below, replacing the download's success code.
				loadFromStream(context, result, providable, fin);
			} catch (SAXException e) {
				// Malformed XML or DOM content marks the feed itself as bad.
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (DOMException e) {
				result.setResult(Result.RESULT_FAIL_BAD_FEED);
				ErrorHandler.handleException(e);
			} catch (ParserConfigurationException e) {
				// A parser setup problem is reported as internal, not as a feed fault.
				result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
				ErrorHandler.handleException(e);
			} catch (Exception e) {
				ErrorHandler.handleWarning("Connection failure " + providable.getUrl(), e);
				result.setResult(Result.RESULT_FAIL_IO_ERROR);
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						ErrorHandler.handleException(e);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Called once per getData call to supply the result object that is filled and returned.
	 */
	public abstract R createResult();
	public abstract File getLocalTempFileForDownload(Context context, P providable);
	public abstract boolean isRemoveTempFileAfterDownload();
	/**
	 * Receives a stream over the complete downloaded bytes and may throw, since getData maps
	 * exceptions to result codes.
	 */
	public abstract void loadFromStream(Context context, R result, P providable, InputStream is) throws Exception;

	@Override
	public void destroy(Context context) {
		if (downloader != null) {
			downloader.destroy(context);
		}
	}
}

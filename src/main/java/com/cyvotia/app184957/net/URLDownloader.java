/*
 * Fetches a URL through java.net.URLConnection on a worker thread and returns the connection's
 * input stream in a GetResult; copying that stream to an output stream is inherited from
 * AbstractDownloader. The calling thread waits on a latch for up to 20 seconds, and the parent's
 * finish and timedOut decide under the latch's lock whether the caller gets the stream or the
 * worker closes it. totalBytes is never set, so progress is reported in kilobytes rather than
 * percent, and no declared size is checked before reading.
 */
package com.cyvotia.app184957.net;

import android.content.Context;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Simple http get downloader based on java.net.URL.
 */
public class URLDownloader extends AbstractDownloader {
	private int connectionTimeout;
	private int readTimeout;
	
	public URLDownloader(Context context) {
		super(context);
		// Both timeouts are in milliseconds and can be changed through the setters before a call
		// to get. The worker reads them when it opens the connection.
		connectionTimeout = 20000;
		readTimeout = 20000;
	}
	
	
	/**
	 * Nothing is set up or released here; each get opens a connection of its own.
	 */
	public void init(Context context) {
	}
	
	
	public void destroy(Context context) {
	}
	
	public GetResult get(final String url, final IMessageCallback callback) {
		final GetResult result = new GetResult();
		final CountDownLatch latch = new CountDownLatch(1);
		Thread threadDownloader = new Thread() {
        	@Override
        	public void run() {
        		try {
        			URL aURL;

        			LogSystem.getLogger().info("Opening URL [" + url + "]");
                    // The URL constructor throws MalformedURLException when the URL has no known
                    // protocol.
                    aURL = new URL(url);           
                    URLConnection connection = aURL.openConnection();
                    connection.setConnectTimeout(connectionTimeout);
                    connection.setReadTimeout(readTimeout);
                    // For http URLs, the platform's connection throws FileNotFoundException on a
                    // 404 and IOException on other error statuses, and the catches below turn
                    // those into result codes.
                    result.stream = connection.getInputStream();     // throws an IOException
                    result.result = Result.RESULT_SUCCESS;
        		} catch (MalformedURLException e) {
            		ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
            		result.result = Result.RESULT_FAIL_INVALID_URL;
                } catch (ConnectTimeoutException e) {
                	ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                	result.result = Result.RESULT_FAIL_TIMEOUT;
                } catch (FileNotFoundException e) {
                	// The specific catches come before the IOException handler because their types
                	// are IOException subclasses.
                	ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                	result.result = Result.RESULT_FAIL_NOT_FOUND;
                } catch (IOException e) {
                	ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                	result.result = Result.RESULT_FAIL_IO_ERROR;
                } finally {
                	// Runs on every path, so the caller's wait ends as soon as this thread
                	// finishes, even if an unchecked exception escapes; a caller that stopped
                	// waiting leaves the stream to be closed here.
                	finish(result, latch);
                }
        	}
		};
		
		threadDownloader.start();
		try {
			if (!latch.await(20, TimeUnit.SECONDS)) {
				ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
				// timedOut returns the worker's result if the worker finished just before the lock
				// was taken. Otherwise it returns a fresh timeout result, and the worker closes
				// any stream it opens later.
				return timedOut(result, latch);
			}
		} catch (InterruptedException e) {
			ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
			return timedOut(result, latch);
		}

		// Only reached after the worker's finish released the latch, so result is complete and its
		// stream, if any, belongs to the caller.
		return result;
	}


	public final int getConnectionTimeout() {
		return connectionTimeout;
	}


	/**
	 * Takes effect for later get calls; a request already running keeps the value it read.
	 */
	public final void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}


	public final int getReadTimeout() {
		return readTimeout;
	}


	public final void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

}

/*
 * Downloads a URL with Apache HttpClient on a new worker thread for each request and returns the
 * response body as a stream in a GetResult; AbstractDownloader then copies that stream to an
 * output stream. init builds the shared parameters and a static thread-safe connection manager
 * that every request's client uses, and destroy shuts that manager down. The calling thread blocks
 * on a latch for at most 20 seconds. The parent's finish and timedOut then decide, under the
 * latch's lock, whether the caller or the worker ends up owning the stream.
 */
package com.cyvotia.app184957.net;

import android.content.Context;
import android.net.Proxy;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientDownloader extends AbstractDownloader {
    private HttpParams httpParameters;
    /**
     * Static, so every instance shares one manager. Each init call replaces it, and destroy on any
     * instance shuts down the current one.
     */
    private static ThreadSafeClientConnManager manager;
    
    public HttpClientDownloader(Context context) {
    	super(context);
    }
    
    public void init(Context context) {
        // Create and initialize HTTP parameters
        httpParameters = new BasicHttpParams();
        httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        
        // Both timeouts are in milliseconds and default to 10000 when the property is absent. They
        // are set on httpParameters after the manager is built; that is the same object each
        // request's client is given.
        int connectionTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.connection.timeout", 10000);
        int socketTimeout = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("net.data.timeout", 10000);
                
        // Create and initialize scheme registry 
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // The feed scheme is routed like plain http on port 80, so feed URLs are fetched over an
        // ordinary socket.
        schemeRegistry.register(new Scheme("feed", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
        // Thread-safe connection manager shared by the clients created on the download threads
        manager = new ThreadSafeClientConnManager(httpParameters, schemeRegistry);    
        
        HttpConnectionParams.setConnectionTimeout(httpParameters, connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpParameters, socketTimeout);
    }
    
    public void destroy(Context context) {
    	if (manager != null) {
    		// After this, get keeps using the shut-down manager until init builds a new one.
    		manager.shutdown();
    	}
    }
    
	/**
	 * Returns only after the worker has finished or 20 seconds have passed. On success the stream
	 * is still tied to its pooled connection, so the caller has to close it;
	 * AbstractDownloader.get does that in its finally block.
	 */
	public GetResult get(final String url, final IMessageCallback callback) {
		final GetResult result = new GetResult();
		final CountDownLatch latch = new CountDownLatch(1);
		
        Thread threadDownloader = new Thread() {
        	@Override
        	public void run() {
        		try {
        			try {
        				// A new client per request is cheap because connections come from the
        				// shared manager. The proxy host and port are read from the platform's
        				// default proxy on every request.
        				HttpClient client = new DefaultHttpClient(manager, httpParameters);
        				if (!StringUtils.isEmpty(Proxy.getDefaultHost())) {
        	            	HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
        	                LogSystem.getLogger().info("Using http proxy [" + proxy.getHostName() + ":" + proxy.getPort() + "]");
        	                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        	            }
        			
    		            HttpGet httpGet = new HttpGet(url);
    		            String userAgent = SystemConfig.getInstance().getProperty("http.user.agent");
    		            if (!StringUtils.isEmpty(userAgent)) {
    		            	httpGet.setHeader("User-Agent", userAgent);
    		            }
    		            
    		            // The callback runs on this worker thread, not on the thread that called
    		            // get.
    		            if (callback != null) callback.onMessage(context.getString(R.string.net_connecting));
    		            
    		            // The guard skips building the log string when debug logging is off.
    		            if (LogSystem.getLogger().isDebugEnabled()) LogSystem.getLogger().debug(getClass().getSimpleName() + " Executing http get [" + url + "]");
    		            
    		            httpGet.addHeader("Accept", "application/rss+xml,application/rdf+xml,application/atom+xml");
    		            HttpResponse response = client.execute(httpGet);
    		            
    	                int sc = response.getStatusLine().getStatusCode();
    	                
    	                LogSystem.getLogger().debug("Got http response [" + sc + "]");
    	                if ( sc == HttpStatus.SC_OK) {
    	                    HttpEntity entity = response.getEntity();
    	                    // For example, with the default cap of 5242880 bytes, a 200 response
    	                    // declaring 6000000 bytes fails as too large. One declaring 12000
    	                    // bytes succeeds, and that length later drives the percentage progress
    	                    // in processStream.
    	                    long totalBytes = entity.getContentLength();
    	                    // The size is checked against the declared length before any body is
    	                    // read, unless the cap is turned off (zero or less). A missing length (-1) or
    	                    // a zero length gets its own failure code, so no stream is returned in that
    	                    // case.
    	                    if (getMaxDataSizeBytes() > 0 && totalBytes > getMaxDataSizeBytes()) {
    	                    	result.result = Result.RESULT_FAIL_DATA_TOO_LARGE;
    	                    } else if (totalBytes <= 0) {
    	                    	result.result = Result.RESULT_FAIL_BAD_FEED;
    	                    } else {
    	                    	result.result = Result.RESULT_SUCCESS;
    	                    	result.totalBytes = totalBytes;
    	                    	// The connection stays leased from the manager until this stream
    	                    	// is closed.
    	                    	result.stream = response.getEntity().getContent();
    	                    }
    	                } else if (sc == HttpStatus.SC_NOT_FOUND) {
    	                	result.result = Result.RESULT_FAIL_NOT_FOUND;
    	                } else {
    	                	// Every status other than 200 and 404, a 500 for example, maps to
    	                	// RESULT_FAIL_UNKNOWN, a code FallbackDownloader retries with its
    	                	// secondary.
    	                	result.result = Result.RESULT_FAIL_UNKNOWN;
    	                }
    	                // No stream to read: hand the connection back, or the pool of two per host runs dry
    	                if (result.stream == null) httpGet.abort();
        			} catch (OutOfMemoryError ome) {
                		// Kept as its own code because FallbackDownloader does not retry
                		// out-of-memory failures.
                		result.result = Result.RESULT_FAIL_OUT_OF_MEMORY;
                		ErrorHandler.handleSimpleWarning("Out of memory loading image from " + url, ome);
                	} catch (MalformedURLException e) {
                		// This type and the next two caught types are IOException subclasses, so
                		// they must come before the IOException handler or they would all end as
                		// RESULT_FAIL_IO_ERROR.
                		ErrorHandler.handleSimpleWarning("Invalid URL " + url, e);
                		result.result = Result.RESULT_FAIL_INVALID_URL;
                    } catch (ConnectTimeoutException e) {
                    	ErrorHandler.handleSimpleWarning("Connection timeout " + url, e);
                    	result.result = Result.RESULT_FAIL_TIMEOUT;
                    } catch (FileNotFoundException e) {
                    	ErrorHandler.handleSimpleWarning("Resource not found " + url, e);
                    	result.result = Result.RESULT_FAIL_NOT_FOUND;
                    } catch (IOException e) {
                    	ErrorHandler.handleSimpleWarning("Connection failure " + url, e);
                    	result.result = Result.RESULT_FAIL_IO_ERROR;
                    } catch (Exception e) {
                    	ErrorHandler.handleSimpleWarning("Unknown failure " + url, e);
                    	// Unchecked exceptions land here, for example the IllegalArgumentException
                    	// that HttpGet throws when the URL is not a valid URI.
                    	result.result = Result.RESULT_FAIL_UNKNOWN;
                    }
        		} finally {
        			// Runs on every path, so the waiting caller is released even when an error
        			// escapes the catches above, or the stream closed when it has stopped waiting.
        			finish(result, latch);
        		}
        	}
        };
                        
        // The thread is never joined or interrupted here, so after a timeout it keeps running
        // until its request ends.
        threadDownloader.start();

		try {
			// The wait is capped at 20 seconds, independent of the configured connection and data
			// timeouts. On expiry or interrupt, the timeout code is returned in a result the worker
			// no longer writes to.
			if (!latch.await(20, TimeUnit.SECONDS)) {
				ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, null);
				// If finish took the lock first, the worker's real result is returned instead of a
				// timeout.
				return timedOut(result, latch);
			}
		} catch (InterruptedException e) {
			ErrorHandler.handleSimpleWarning("Timeout waiting for data from " + url, e);
			// An interrupted wait is reported the same way as an expired one: the timeout code,
			// unless the worker had already finished.
			return timedOut(result, latch);
		}

		// Reached only after finish counted the latch down. await makes the worker's writes to
		// result visible here.
		return result;
	}
	
}

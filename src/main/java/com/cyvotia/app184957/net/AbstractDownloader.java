package com.cyvotia.app184957.net;

import android.content.Context;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.concurrent.CountDownLatch;

/**
 * Class that covers most of the streaming to file aspect of a downloader. All you need to do is override the
 * "get(String, IMessageCallback)" method in order to get a functioning downloader implementation.
 */
public abstract class AbstractDownloader implements IDownloader { 
	/**
	 * The default cap is 5 * 1024 * 1024 = 5242880 bytes. A value of zero or less turns off the
	 * check in processStream. HttpClientDownloader also compares the declared content length
	 * against this value.
	 */
	private long maxDataSizeBytes = 5242880;	//limit it to 5MB by default
	private int bufferSize = 4096;
	private final NumberFormat numberFormat = new DecimalFormat("##0");
	private final NumberFormat bytesFormat = new DecimalFormat("##,##0KB");
	protected Context context;
	
	public AbstractDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Template method: the subclass opens the stream, and this method copies it into out. The
	 * input stream is closed here on every path. The output stream is only flushed, so the caller
	 * still owns it and must close it.
	 */
	public final int get(String url, OutputStream out, IMessageCallback callback) {
		InputStream in = null;
		try {
			GetResult getResult = get(url, callback);
			
			// Result.MASK keeps the success/failure bits of the result code
			if ((getResult.result & Result.MASK) == Result.SUCCESS) {
				in = getResult.stream;
				if (callback != null) callback.onMessage(context.getString(R.string.net_downloading));
				return processStream(in, out, getResult, callback);
			} else {
				if (callback != null) callback.onMessage(context.getString(R.string.net_error));
				return getResult.result;
			}
		} catch (IOException e) {
			ErrorHandler.handleException(e);
			// A read or write failure during the copy returns the same code that the downloaders
			// use for connection failures.
			return Result.RESULT_FAIL_IO_ERROR;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
		
	}
	
	private int processStream(InputStream in, OutputStream out,
			GetResult getResult, IMessageCallback callback) throws IOException {
		// This is the success code unless the size cap is hit below.
		int result = Result.RESULT_SUCCESS;
		
		// The buffered stream and the copy array share one size, so each read asks for at most
		// bufferSize bytes.
		InputStream bis = new BufferedInputStream(in, bufferSize);
		
		byte[] buffer = new byte[bufferSize];
		
		long bytesRead = 0;
		long bytesTotal = getResult.totalBytes;
		int readCount = 0;
		while ((readCount = bis.read(buffer, 0, buffer.length)) >= 0) {
			if (readCount <= 0) {
				continue;
			}
			LogSystem.getLogger().debug("Read [" + readCount + "] bytes");
			bytesRead += readCount;
			
			if (callback != null) {
				if (bytesTotal > 0) {
					callback.onMessage(getProgressMessage(bytesTotal, bytesRead));
				} else {
					callback.onMessage(getBytesMessage(bytesRead));
				}
			}
			
			// Bytes are counted before they are written. The chunk that crosses the cap is
			// therefore dropped, and out keeps only the data up to the previous chunk.
			if (maxDataSizeBytes > 0 && bytesRead > maxDataSizeBytes) {
				result = Result.RESULT_FAIL_DATA_TOO_LARGE;
				break;
			}
			LogSystem.getLogger().debug("Writing [" + readCount + "] bytes");
			out.write(buffer, 0, readCount);
		}
		out.flush();
		
		return result;
	}
	
	private final String getProgressMessage(long total, long got) {
		// Example: 2048 of 8192 bytes gives 25.0, which is formatted as "25" followed by "%".
		return context.getString(R.string.net_downloading) + numberFormat.format(((float)got/total) * 100.0f) + "%";
	}
	
	private final String getBytesMessage(long got) {
		// Used when the total is unknown. Example: 1536000 bytes / 1024 = 1500.0, which is
		// formatted as "1,500KB".
		return context.getString(R.string.net_downloading) + bytesFormat.format(got/1024.0f);
	}
	
	public abstract GetResult get(String url, final IMessageCallback callback);

	/**
	 * Ends a worker thread's request: releases the caller waiting on the latch or, when the caller
	 * has stopped waiting (timedOut), closes the stream that nobody will read.
	 */
	protected static void finish(GetResult result, CountDownLatch latch) {
		synchronized (latch) {
			if (latch.getCount() > 0) {
				latch.countDown();
			} else if (result.stream != null) {
				try {
					result.stream.close();
				} catch (IOException e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}

	/**
	 * Called when the caller stops waiting for the worker. Unless the worker has just finished, its
	 * result is left to it and the caller gets a timeout result of its own.
	 */
	protected static GetResult timedOut(GetResult result, CountDownLatch latch) {
		synchronized (latch) {
			if (latch.getCount() == 0) {
				return result;
			}
			latch.countDown();
		}
		GetResult timeout = new GetResult();
		timeout.result = Result.RESULT_FAIL_TIMEOUT;
		return timeout;
	}

	public final long getMaxDataSizeBytes() {
		return maxDataSizeBytes;
	}

	public final void setMaxDataSizeBytes(long maxDataSizeBytes) {
		this.maxDataSizeBytes = maxDataSizeBytes;
	}

	public final int getBufferSize() {
		return bufferSize;
	}

	public final void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
}

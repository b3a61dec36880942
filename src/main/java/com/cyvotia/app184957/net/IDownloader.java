package com.cyvotia.app184957.net;

import android.content.Context;

import com.cyvotia.app184957.event.IMessageCallback;

import java.io.OutputStream;

public interface IDownloader {
	/**
	 * Downloads a piece of data and outputs it to a given stream 
	 * using the java streaming API.
	 * 
	 * @param url of the file to download
	 * @param out stream to write the downloaded data to
	 * @param callback implementation that has a method to receive messages
	 * @return system code of whether the operation succeeded or not
	 */
	public int get(String url, OutputStream out, IMessageCallback callback);
	
	/**
	 * Downloads a piece of data and provides an inputstream 
	 * 
	 * @param url of the file to download
	 * @param callback implementation that has a method to receive messages
	 * @return GetResult object that contains all the useful data (whether it succeeded and the stream if available)
	 */
	public GetResult get(String url, IMessageCallback callback);
	
	/**
	 * Must be called before get on implementations that need setup. HttpClientDownloader builds
	 * its connection manager and HTTP parameters here.
	 */
	public void init(Context context);
	
	/**
	 * In HttpClientDownloader this shuts down the shared connection manager created by init.
	 */
	public void destroy(Context context);
}

package com.cyvotia.app184957.net;

import java.io.InputStream;

/**
 * Plain holder that a downloader's worker thread fills in. Callers must check result before using
 * stream.
 */
public class GetResult {
	public int result;			//result of the call
	public InputStream stream;	//set if the call succeeded
	public long totalBytes = -1;//total bytes to be read, -1 if not known.
}

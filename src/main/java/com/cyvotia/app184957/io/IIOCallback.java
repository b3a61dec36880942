/*
 * Reports stream reads and writes, each with an int increment and a long total.
 */
package com.cyvotia.app184957.io;

import java.io.InputStream;
import java.io.OutputStream;

public interface IIOCallback {
	void onBytesRead(InputStream is, int increment, long total);

	void onBytesWritten(OutputStream os, int increment, long total);
}

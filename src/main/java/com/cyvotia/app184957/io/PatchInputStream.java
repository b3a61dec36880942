/*
 * Wraps a stream and overrides only skip. It loops over the wrapped stream's skip and falls back
 * to single-byte reads when that stalls; everything else passes through FilterInputStream.
 */
package com.cyvotia.app184957.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream whose skip keeps skipping until n bytes are skipped or the stream ends, since
 * BitmapFactory's JPEG decoder expects a full skip from a network stream.
 */
public class PatchInputStream extends FilterInputStream {

	public PatchInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException {
		long total = 0;
		while (total < n) {
			long skipped = in.skip(n - total);
			if (skipped == 0) {
				// skip may return 0 before the end; read one byte to tell
				if (in.read() < 0) {
					break;
				}
				skipped = 1;
			}
			total += skipped;
		}
		// Less than n only when the stream ended first.
		return total;
	}
}

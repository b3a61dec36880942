/*
 * Defines integer result codes for cache and load operations and turns them into text. The top
 * digits mark the outcome: success codes carry 0x01000000 and failure codes carry 0x10000000, so
 * callers test (code & MASK) against SUCCESS. Most failure codes have a localized description in
 * string resources, and decode() gives the constant's name for the rest.
 */
package com.cyvotia.app184957.cache;

import android.content.Context;

import com.cyvotia.app184957.R;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Result {
	
	/**
	 * Masking keeps only the two outcome digits: RESULT_FAIL_TIMEOUT 0x10001000 & MASK is
	 * 0x10000000, while RESULT_SUCCESS_CACHE 0x01000010 & MASK is 0x01000000, equal to SUCCESS.
	 */
	public static final int MASK 						= 0x11000000;
	
	public static final int SUCCESS 					= 0x01000000;
	/**
	 * Has no outcome digit of its own, so it masks to zero and reads as neither success nor
	 * failure; neither lookup table has an entry for it.
	 */
	public static final int RESULT_SUCCESS_EXPIRED 		= 0x00000100;
	
	public static final int RESULT_SUCCESS				= SUCCESS | 0x00000001;
	public static final int RESULT_NEW 					= SUCCESS | 0x00111111;
	public static final int RESULT_SUCCESS_CACHE 		= SUCCESS | 0x00000010;
	public static final int RESULT_SUCCESS_FILE			= SUCCESS | 0x00000011;
	
	
	public static final int RESULT_FAIL_NOT_FOUND 		= 0x10000001;
	public static final int RESULT_FAIL_OUT_OF_MEMORY 	= 0x10000010;
	public static final int RESULT_FAIL_IO_ERROR 		= 0x10000011;

	public static final int RESULT_FAIL_UNKNOWN			= 0x10000100;
	public static final int RESULT_FAIL_NO_PROVIDER	    = 0x10000101;

	public static final int RESULT_FAIL_DATA_TOO_LARGE 	= 0x10001010;
	public static final int RESULT_FAIL_BAD_FEED 		= 0x10000111;

	public static final int RESULT_FAIL_TIMEOUT 		= 0x10001000;

	public static final int RESULT_FAIL_INVALID_URL 	= 0x10001001;
	public static final int RESULT_FAIL_NO_CONNECTION 	= 0x10001110;
	public static final int RESULT_FAIL_INTERNAL_ERROR	= 0x10001011;

	/**
	 * The bare failure digit; masking any RESULT_FAIL_ constant yields this value.
	 */
	public static final int RESULT_FAIL					= 0x10000000;
	
	//short list of result descriptions
	private static final Map<Integer, Integer> resultDescriptions;
	static {
		// Maps failure codes to string resource ids. Success codes and RESULT_FAIL itself have no
		// entry and fall back to decode().
		resultDescriptions = new TreeMap<Integer, Integer>();
		resultDescriptions.put(RESULT_FAIL_NOT_FOUND, R.string.RESULT_FAIL_NOT_FOUND);
		resultDescriptions.put(RESULT_FAIL_OUT_OF_MEMORY, R.string.RESULT_FAIL_OUT_OF_MEMORY);
		resultDescriptions.put(RESULT_FAIL_IO_ERROR, R.string.RESULT_FAIL_IO_ERROR);
		resultDescriptions.put(RESULT_FAIL_UNKNOWN, R.string.RESULT_FAIL_UNKNOWN);
		resultDescriptions.put(RESULT_FAIL_TIMEOUT, R.string.RESULT_FAIL_TIMEOUT);
		resultDescriptions.put(RESULT_FAIL_INVALID_URL, R.string.RESULT_FAIL_INVALID_URL);
		resultDescriptions.put(RESULT_FAIL_NO_PROVIDER, R.string.RESULT_FAIL_NO_PROVIDER);
		resultDescriptions.put(RESULT_FAIL_DATA_TOO_LARGE, R.string.RESULT_FAIL_DATA_TOO_LARGE);
		resultDescriptions.put(RESULT_FAIL_INTERNAL_ERROR, R.string.RESULT_FAIL_INTERNAL_ERROR);
		resultDescriptions.put(RESULT_FAIL_BAD_FEED, R.string.RESULT_FAIL_BAD_FEED);
		resultDescriptions.put(RESULT_FAIL_NO_CONNECTION, R.string.RESULT_FAIL_NO_CONNECTION);
	}
	
	private static Map<Integer, String> decoded = new TreeMap<Integer, String>();
	
	static {
		decoded.put(RESULT_FAIL, "FAIL");
		decoded.put(SUCCESS, "SUCCESS");

		decoded.put(RESULT_NEW, "RESULT_NEW");
		decoded.put(RESULT_SUCCESS, "RESULT_SUCCESS");
		decoded.put(RESULT_SUCCESS_CACHE, "RESULT_SUCCESS_CACHE");
		decoded.put(RESULT_SUCCESS_FILE, "RESULT_SUCCESS_FILE");
				
		decoded.put(RESULT_FAIL_NOT_FOUND, "RESULT_FAIL_NOT_FOUND");
		decoded.put(RESULT_FAIL_OUT_OF_MEMORY, "RESULT_FAIL_OUT_OF_MEMORY");
		decoded.put(RESULT_FAIL_IO_ERROR, "RESULT_FAIL_IO_ERROR");
		decoded.put(RESULT_FAIL_UNKNOWN, "RESULT_FAIL_UNKNOWN");
		decoded.put(RESULT_FAIL_NO_PROVIDER, "RESULT_FAIL_NO_PROVIDER");
		decoded.put(RESULT_FAIL_DATA_TOO_LARGE, "RESULT_FAIL_DATA_TOO_LARGE");
		decoded.put(RESULT_FAIL_TIMEOUT, "RESULT_FAIL_TIMEOUT");
		decoded.put(RESULT_FAIL_INVALID_URL, "RESULT_FAIL_INVALID_URL");
		decoded.put(RESULT_FAIL_INTERNAL_ERROR, "RESULT_FAIL_INTERNAL_ERROR");
		decoded.put(RESULT_FAIL_BAD_FEED, "RESULT_FAIL_BAD_FEED");
		decoded.put(RESULT_FAIL_NO_CONNECTION, "RESULT_FAIL_NO_CONNECTION");
	}

	/**
	 * Returns null for a value with no entry, such as RESULT_SUCCESS_EXPIRED or a code combined
	 * from several constants.
	 */
	public static final String decode(int value) {
		return decoded.get(value);
	}
	
	/**
	 * Prints each known code in ascending numeric order, because the TreeMap sorts its keys.
	 */
	public static final void debugPrint() {
		Set<Integer> keys = decoded.keySet();
		for(Integer key: keys) {
			System.out.println( decoded.get(key) + "\t\t" + key);
		}
	}
	
	/**
	 * Prefers localized text. For example, RESULT_SUCCESS_CACHE has no resource id, so the
	 * constant's name "RESULT_SUCCESS_CACHE" is returned; an unmapped code yields null.
	 */
	public static final String getResultDescription(Context context, int result) {
		Integer id = resultDescriptions.get(result);
		return (id != null) ?
				context.getString(id) :
					decode(result);
	}
	
}

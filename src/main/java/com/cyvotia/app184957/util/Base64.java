/*
 * Thin static wrapper over java.util.Base64's basic encoder and decoder, adding string output and
 * decoding straight to UTF-8 text.
 */
package com.cyvotia.app184957.util;

import java.nio.charset.Charset;

/**
 * Base64 with the standard alphabet and padding, on one line (no line breaks), so the output can
 * sit inside line-based files next to delimiters such as | : and ,.
 */
public final class Base64
{
    private static final Charset UTF8 = Charset.forName( "UTF-8" );

    public static String encodeBytes( byte[] source )
    {
        // An empty array gives an empty string.
        return java.util.Base64.getEncoder().encodeToString( source );
    }

    public static byte[] encodeBytesToBytes( byte[] source )
    {
        // Returns the encoded ASCII characters as bytes, e.g. 3 input bytes give 4 output bytes.
        return java.util.Base64.getEncoder().encode( source );
    }

    /**
     * Throws IllegalArgumentException when the text is not valid Base64.
     */
    public static byte[] decode( String s )
    {
        return java.util.Base64.getDecoder().decode( s );
    }

    /**
     * Decodes and reads the bytes as UTF-8 text.
     */
    public static String decodeAsString( String s )
    {
        return new String( decode( s ), UTF8 );
    }
}

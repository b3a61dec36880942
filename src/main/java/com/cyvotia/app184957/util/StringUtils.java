/*
 * Static null-or-blank checks; isNull widens isEmpty to the literal word null.
 */
package com.cyvotia.app184957.util;

/**
 * String checks shared by the app.
 */
public final class StringUtils
{
    /**
     * True for null, "" and text made only of whitespace.
     */
    public static boolean isEmpty( String str )
    {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Like isEmpty, and also true for "null", the text a JSON null turns into when it is read as
     * a string.
     */
    public static boolean isNull( String str )
    {
        // Trimmed and case-sensitive: " null " is true, while "NULL" is false.
        return isEmpty( str ) || str.trim().equals( "null" );
    }
}

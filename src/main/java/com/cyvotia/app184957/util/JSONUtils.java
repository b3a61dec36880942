/*
 * Reads and writes whole JSON objects through streams and wraps JSONObject lookups. Each getter
 * checks isNull first, so a missing key and an explicit JSON null give the same default.
 */
package com.cyvotia.app184957.util;

import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to conveniently write JSON files to various streams. 
 */
public final class JSONUtils
{

    public final static JSONObject read( InputStream is ) throws Exception
    {
        // The whole text is parsed as one object, so anything that is not a single JSON object
        // throws JSONException.
        String jsonStr = IOUtils.read( is, "UTF-8" );

        return new JSONObject( jsonStr );
    }

    public final static void write( JSONObject obj, OutputStream out ) throws Exception
    {
        String jsonStr = obj.toString();
        // String.getBytes() without an argument encodes with the platform default charset.
        out.write( jsonStr.getBytes() );
        out.flush();
    }

    /**
     * Returns an empty string for missing keys and JSON nulls.
     * @throws JSONException
     */
    public static String getStringValue( JSONObject jsonObject, String key ) throws JSONException
    {
    	// isNull is true both for an absent key and for JSONObject.NULL, so either returns "".
    	if ( jsonObject.isNull( key ) )
            return ("");
    	
    	// getString converts non-string values, so a stored number 5 comes back as "5".
    	return jsonObject.getString( key );
    }
    
    
    public static boolean getBooleanValue( JSONObject jsonObject, String key ) throws JSONException
    {
        if ( jsonObject.isNull( key ) )
            return false;
        
        // Accepts a boolean or the strings "true"/"false"; any other value throws JSONException.
        return jsonObject.getBoolean( key );
    }
    
    public static Object getValue( JSONObject jsonObject, String key ) throws JSONException
    {
        if ( jsonObject.isNull( key ) )
            return null;

        return jsonObject.get( key );
    }
}

package com.cyvotia.app184957.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Contains utility methods for formatting error information.
 */
public final class ErrorUtils
{
    /**
     * Converts the exception to a string suitable for logging.
     * @param length Maximum length of the stack trace, if greater will be truncated.
     */
    public final static String stackTraceToString( Throwable e, int length )
    {
    	// length must be non-negative, or substring throws when the trace is non-empty.
    	String st = stackTraceToString( e );
    	
    	if( st != null )
    	{
    		// Keeps the first length characters, which hold the exception line and the top frames.
    		if( st.length() > length )
    			st = st.substring( 0, length );
    	}
    	
    	return( st );
    }


    /**
     * Converts the exception to a string suitable for logging.
     */
    public final static String stackTraceToString( Throwable e )
    {
        // The message is the fallback result if writing the trace throws. e must not be null.
        String st = e.getMessage();
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter( result, true );
        e.printStackTrace( printWriter );
        try
		{
			printWriter.flush();
	        result.flush();
			st = result.toString();
		}
		catch( IOException ignore ) {}
        
        return( st );
    }
}

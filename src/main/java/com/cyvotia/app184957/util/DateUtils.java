package com.cyvotia.app184957.util;

import com.cyvotia.app184957.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Wrapper class for common date utility methods. Note Java date wrappers are very poor wrt calendar abstraction 
 *   so be careful best to be conservative on what you try to present.  
 */
public final class DateUtils
{
    /**
     * Date format that parses the info sent with a standard RSS entry.
     */
    public final static DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    
    /**
     * Date format that parses the info sent with a standard RSS entry.
     */
    public final static DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz", Locale.ENGLISH);

    /**
     * Date format that presents the info associated with an RSS date elsewhere in the UI.
     */
    public final static DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");

    /**
     * Thumbnail for the time of day.
     */
    public final static DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
    
    /**
     * Thumbnail for the date.
     */
    public final static DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");
    
    /**
     * Can handle either GMT variable or literal.
     */
    public final static DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

    /**
     * Rewrites the time zone suffix of an ISO8601 date into the Java format and parses it.
     */
    public static Date parseISO8601(String date) throws ParseException
    {
    	String newDate = null;
    	// A trailing Z becomes an explicit offset: 2010-05-01T12:00:00.000Z turns into
    	// 2010-05-01T12:00:00.000GMT-00:00, which the z pattern accepts.
    	if( date.endsWith("Z") )
    	{
    		newDate = date.substring( 0, date.length() - 1 ) + "GMT-00:00";
    	}
    	else
    	{
    		// Otherwise the last six characters must be an offset such as +02:00, giving
    		// ...000GMT+02:00. The pattern also requires milliseconds, so input without them
    		// throws ParseException.
    		String theDate = date.substring( 0, date.length() - 6 ); // CCYY-MM-DDTHH:mm:ss
    		String theTZ   = date.substring( date.length() - 6, date.length() );
    		newDate = theDate + "GMT"+ theTZ;
    	}
    	
        return ISO8601.parse(newDate);
    }

    /**
     * Tries to parse the date as an RSS date and an ISO8601 date.
     */
    public static Date parseRSSDate( String rssDate )
    {
    	Date pubDate = null;
    	try
	    {
		    // Tried in order: RFC 822 with seconds (Sat, 01 May 2010 12:00:00 GMT), then ISO 8601,
		    // then RFC 822 without seconds. The first success wins. The English locale lets day
		    // and month names parse whatever the device locale is.
		    pubDate = FEED_ENTRY_PARSER.parse( rssDate );
	    }
	    catch( Exception e1 )
	    {
	    	try
			{
	    		pubDate = parseISO8601( rssDate );
			}
			catch( Exception e )
			{
				try
				{
		    		pubDate = FEED_ENTRY_PARSER_ALT.parse( rssDate );
				}
				catch( ParseException pe2 )
				{
					// When all three parsers fail, the result is null and only the first parser's
					// exception is reported, with the raw string.
					ErrorHandler.handleWarning( rssDate, e1 );
				}
			}
	    }
    	
    	return( pubDate );
    }
}

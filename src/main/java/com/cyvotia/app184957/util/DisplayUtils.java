package com.cyvotia.app184957.util;

import com.cyvotia.app184957.SystemManager;

public class DisplayUtils
{
	/**
	 * Scales the value by the display density of the device.
	 */
	public static int getDIP( int pixels )
	{
    	// Converts dp to pixels with truncation: 10 at density 1.5 gives 15, and 3 gives 4. Zero
    	// skips the density lookup.
    	return( (pixels != 0) ? 
    			(int) ( pixels * SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density ) :
    				pixels );
	}
}

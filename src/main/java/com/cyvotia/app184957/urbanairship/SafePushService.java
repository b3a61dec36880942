package com.cyvotia.app184957.urbanairship;

import android.content.Intent;
import android.util.Log;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.util.StringUtils;
import com.urbanairship.push.PushService;

/**
 * Starts the Urban Airship push service only when the app config gives a non-empty key and
 * secret, and logs library exceptions instead of letting them escape.
 */
@Deprecated
public class SafePushService extends PushService
{
	@Override
	public void onStart(Intent intent, int startId)
	{
		 // At this point, we have to validate that we have a good app ID and token...
		 // or we won't start.
	     String appId = null;
	     String appToken = null;
	
	     try {
    	     // Loads the config system with this service as context before reading it. Any failure
    	     // leaves both values null, so the start is skipped.
    	     SystemManager.getInstance().getConfigSystem().onCreate( this );
    	     AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
    	     appId  = config.getUrbanAirshipKey();
    	     appToken = config.getUrbanAirshipSecret();
	     }
	     catch( Exception e )
	     {
	    	 Log.w( "FeedReader", "Failed to start UrbanAirship Service", e );
	     }
         // The superclass onStart runs only when both values are non-empty; otherwise the service
         // just logs and returns.
         if ( !StringUtils.isEmpty(appId) && !StringUtils.isEmpty(appToken)){
        	 try { super.onStart( intent, startId ); } catch( Exception e ) { Log.w( "FeedReader", "Failed to start UrbanAirship Service", e); }
        }else{
	    	 Log.w( "FeedReader", "Skipping UrbanAirship Service start");
        }
    }


    @Override
    public void onDestroy()
    {
    	// Exceptions from the library's teardown are logged and swallowed.
    	try { super.onDestroy(); } catch( Exception e ) { Log.w( "FeedReader", "Failed to destroy UrbanAirship Service", e ); }
    }
}

/*
 * Starts the app's configuration and push messaging when the process is created. getInstance
 * builds every subsystem on first use, but only the config system's onCreate is called here. Push
 * setup runs only when the config supplies both an Urban Airship key and a secret. Any exception
 * is printed and swallowed, so the app keeps starting without push.
 */
package com.cyvotia.app184957;

import android.app.Application;
import android.util.Log;

import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.util.StringUtils;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class CyvoTiaApplication extends Application 
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		try
		{
			// Initialize the Configuration System
			SystemManager.getInstance().getConfigSystem().onCreate(this);
			
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			// Read out Urban Airship Key and secrets
			String urbanAirshipKey = config.getUrbanAirshipKey();
			String urbanAirshipSecret = config.getUrbanAirshipSecret();
			
			// Both values are required. If either is empty, push setup is skipped with only a
			// warning.
			if (StringUtils.isEmpty(urbanAirshipKey) || StringUtils.isEmpty(urbanAirshipSecret))
			{
				Log.w("CyvoTia", "No key or secret found to Urban Airship config");
			}
			else
			{
				// Add Required Settings
				AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
				
				// Values set here override the defaults just loaded. With inProduction true, the
				// production key and secret set below are the ones used.
				options.transport = "helium";
				
				options.productionAppKey = urbanAirshipKey;
				options.productionAppSecret = urbanAirshipSecret;
				options.iapEnabled = false;
				options.inProduction = true;
				
				// Take off!
				UAirship.takeOff(this, options);
				
				// Now Enable Push
				PushManager.enablePush();
				
				// This read comes after takeOff and enablePush in the same try, so a failure in
				// either of those skips it.
				PushPreferences preferences = PushManager.shared().getPreferences();
				
				Log.i("CyvoTia", "UA App ID: " + preferences.getPushId());	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}

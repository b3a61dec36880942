/*
 * Prepares the Socialize library from app config and wraps its activity lifecycle calls. init
 * writes socialize.properties to app-private storage if the file is missing. It then sets the
 * credentials, the Facebook app ID and this app's entity loader on the pre-init config. Each
 * lifecycle wrapper runs init before it hands off to Socialize. insertActionBar shows a Socialize
 * action bar for one feed entry, or just inflates the given layout.
 */
package com.cyvotia.app184957.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.util.StringUtils;
import com.socialize.ActionBarUtils;
import com.socialize.ConfigUtils;
import com.socialize.Socialize;
import com.socialize.config.SocializeConfig;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class SocializeUtils {
	
	static boolean initialized = false;
	
	public static void init(Activity parent) {
		if(!initialized) {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			if(config!= null) {
				if(config.isSocializeEnabled()) {
					File f = parent.getFileStreamPath("socialize.properties");
					
					// An existing file is never rewritten, so later changes to the config keys do
					// not reach it.
					if(!f.exists()) {
						Properties p = new Properties ();
						// Properties rejects null values, so a null key or secret throws here,
						// outside the try below.
						p.put("socialize.consumer.key", config.getSocializeConsumerKey());
						p.put("socialize.consumer.secret", config.getSocializeConsumerSecret());
						
						if(!StringUtils.isEmpty(config.getFacebookAppId())) {
							p.put("facebook.app.id", config.getFacebookAppId());
						}
						
						FileOutputStream out = null;						
						try {
							out = parent.openFileOutput("socialize.properties", Context.MODE_PRIVATE);
							// Write errors are only printed, and init still goes on to configure
							// the library.
							p.store(out, null);
						}catch(Exception e) {
							e.printStackTrace();
						}finally{
							if(out != null) {
								try {
									out.close();
								}catch(IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
					
					String socializeConsumerKey =  config.getSocializeConsumerKey();
					String socializeConsumerSecret =  config.getSocializeConsumerSecret();
					String fbId =  config.getFacebookAppId();
					
					SocializeConfig socializeConfig = ConfigUtils.getPreInitConfig();
					// Names CyvoTiaEntityLoader as the entity loader by its class name.
					socializeConfig.setProperty("socialize.entity.loader", CyvoTiaEntityLoader.class.getName());
					socializeConfig.setSocializeCredentials(socializeConsumerKey, socializeConsumerSecret);
					socializeConfig.setFacebookAppId(fbId);
				}
			}
		}
	}
	
	public static void onCreate(Activity parent, Bundle savedInstanceState) {
		init(parent);
		Socialize.onCreate(parent, savedInstanceState);
	}
	
	public static void onPause (Activity parent) {
		init(parent);
		Socialize.onPause(parent);
	}
	
	public static void onResume (Activity parent) {
		init(parent);
		Socialize.onResume(parent);
	}
	
	public static void onDestroy (Activity parent) {
		init(parent);
		Socialize.onDestroy(parent);
	}
	
	public View insertActionBar(Activity parent, int id, String feedUrl, String url, String caption) {
		try {
			AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
			
			if(config.isSocializeEnabled()) {
				Entity entity =  Entity.newInstance(url, caption);
				// The feed URL goes in the metadata and the entry URL is the entity key, which is
				// the pair CyvoTiaEntityLoader reads back.
				entity.setMetaData(feedUrl);
				
				ActionBarOptions options = new ActionBarOptions();
				options.setAddScrollView(false);
				
				return ActionBarUtils.showActionBar(parent, id, entity, options, null);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// Reached when Socialize is disabled or showing the bar threw; the same id is then
		// inflated as a plain layout with no parent.
		LayoutInflater mInflater = (LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return mInflater.inflate(id, null);			
	}	

}

/*
 * Sends sessions as HTTP GET requests. init builds two URLs from config, one for the new-user
 * record and one for ordinary sessions, with the same device, app, build and key query. send picks
 * one by session type and reports success only on status 200. When sessions are disabled or no
 * host is set, send reports success without any network call.
 */
package com.cyvotia.app184957.session.transport;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.session.ISessionTransport;
import com.cyvotia.app184957.session.Session;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.HashUtils;
import com.cyvotia.app184957.util.StringUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlSessionTransport implements ISessionTransport {

		private String downloadUrl;
		private String openUrl;
		private boolean sendOk = true;
		
		public void init(Context ctx) {
			AppConfig config = SystemManager.getInstance().getConfigSystem()
				.getAppConfig();
			
			if(SystemManager.getInstance().getConfigSystem()
					.getSysConfig ()
					.getBooleanProperty("session.enabled", true) && !StringUtils.isNull(config.getCyvotiaHost())) {
				
				String k = "SESSION_SECRET_PLACEHOLDER";
				
				String udid = config.getDeviceID();
				int app = config.getAppID();
				String build = config.getBuildID();
				
				
				// The key is the MD5 of the constant prefix joined with the device ID and app ID,
				// uppercased; the build ID is not part of it.
				k += udid + app;
				k = HashUtils.getMd5Hash(k).toUpperCase();
				
				// The path root comes from system config and falls back to the built-in path when
				// the property is absent.
				downloadUrl = config.getCyvotiaHost()
				+ SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty(
						"download.url.root",
						"/analytics/log_application_new_user");
				
				downloadUrl += "?udid=" + udid + "&app=" + app
				+ "&build=" + build + "&k=" + k;
				
				
				openUrl = config.getCyvotiaHost()
				+ SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty(
						"session.url.root",
						"/analytics/log_application_session");
				
				openUrl += "?udid=" + udid + "&app=" + app
				+ "&build=" + build + "&k=" + k;
			}else{
				sendOk = false;
			}
		}
		
		public boolean send(Context ctx, Session session) throws Exception {
			
			boolean success = true;
			
			// Sending is skipped when sessions are disabled or no host is configured
			if(sendOk) {				
				
				DefaultHttpClient httpclient = null;
				try {
				    httpclient = new DefaultHttpClient();
				    
				    String url = openUrl;
				    
				    // DOWNLOAD takes the new-user URL, and every other type keeps the session URL.
				    switch(session.getSessionType()) {
					    case DOWNLOAD:
					    	url = downloadUrl;
					    	break;
					    default:
				    }
				    
				    LogSystem.getLogger().info("Calling session api ["+url+"]");
				    
					HttpGet httpget = new HttpGet(url);
					HttpResponse hr = httpclient.execute(httpget);
			    	Integer status = hr.getStatusLine().getStatusCode();
			    	
			    	// Any status other than 200, including other 2xx codes, makes send return
			    	// false, so the record is not destroyed.
			    	if(status != HttpStatus.SC_OK) {
			    		LogSystem.getLogger().warn("Session api responded with ["+status+"].  Session will be queued");
			    		success = false;
			    	}
			    	
				}finally {
				    // Runs even when execute throws and closes the connection manager; the
				    // exception still reaches the caller.
				    httpclient.getConnectionManager().shutdown();	
				}				
			}
			
			return success;
		}
		
	}

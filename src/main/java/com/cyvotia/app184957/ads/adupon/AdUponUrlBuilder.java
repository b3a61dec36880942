/*
 * Assembles an ad request URL as slash-separated segments, most of them prefixed by a short key
 * such as d., rn. or aid. The values come from system config, app config, device identifiers and,
 * when available, the last known location. The display type picks the j/ or f/ segment, using the
 * same empty-or-JS test as AdUponAdViewFactory, so the two must stay in step. A result looks like
 * base + j/N/S/0/w.320/h.50/d.<id>/mmn.<device>/rn.<r>/aid.7/app.My+App/.
 */
package com.cyvotia.app184957.ads.adupon;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.provider.Settings;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.systems.LocationSystem;
import com.cyvotia.app184957.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * AdUpon ads have a single URL ad request that serves all media. Image, video etc.
 *
 * Builds the AdUpon URL using device specific params.
 */
public class AdUponUrlBuilder {
	/**
	 * Builds the AdUpon ad url.
	 */
	public String buildUrl(Context context) {

		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();
		AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig();

		StringBuilder builder = new StringBuilder();
		
		// Falls back to a built-in base address when the property is unset. The base needs a
		// trailing slash because the next segment is appended directly.
		builder.append(sysConfig.getProperty("ads.adupon.url", "http://adproxy.mobi/mproxy/"));
		
		String displayType = appConfig.getAdUponDisplayType();
		if (StringUtils.isEmpty(displayType) || displayType.equalsIgnoreCase("JS")) {
			builder.append("j/");
		} else {
			builder.append("f/");
		}

		builder.append(sysConfig.getProperty("ads.adupon.network.id"));

		builder.append("/");

		builder.append(sysConfig.getProperty("ads.adupon.site.id"));

		builder.append("/0/");
		
		// Fixed ad size: width 320, height 50.
		builder.append("w.320/h.50/");

		builder.append("d.");
		// Appends the device's Settings.Secure ANDROID_ID.
		builder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

		builder.append("/");
		builder.append("mmn.");
		// Build.DEVICE is the platform's device name string.
		builder.append(Build.DEVICE);

		builder.append("/");
		builder.append("rn.");
		// A fresh random double in [0,1), such as 0.42…, so every call yields a different URL.
		builder.append(String.valueOf(Math.random()));
		
		int appID = appConfig.getAppID();

		builder.append("/");
		builder.append("aid.");
		builder.append(String.valueOf(appID));

        String appName;
        try {
            // Encodes the name so spaces and slashes cannot break the path; "My App" becomes
            // "My+App". If UTF-8 were reported unsupported, the raw name is used.
            appName = URLEncoder.encode(appConfig.getAppName(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            appName = appConfig.getAppName();
        }
        builder.append("/");
        builder.append("app.");
        builder.append(appName);

        LocationSystem locSystem = SystemManager.getInstance().getLocationSystem();
        // Latitude and longitude segments are added only when both a location system and a
        // location exist. Otherwise the URL ends after the app segment.
        if (locSystem != null) {
            Location loc = locSystem.getLocation();
            if (loc != null) {
                builder.append("/");
                builder.append("lt.");
                builder.append(loc.getLatitude());

                builder.append("/");
                builder.append("lg.");
                builder.append(loc.getLongitude());
            }
        }

        // Closes the final segment, whether that is app or lg.
        builder.append("/");

		return builder.toString();
	}
}

// Stand-in for the Millennial Media ad SDK's banner view: no ad network is contacted; the view is
// empty and every call is logged under the tag "MMAdView" with what it was given.
package com.millennialmedia.android;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

	private static final String TAG = "MMAdView";

	private final String apid;
	private final String adType;

	public MMAdView(Activity activity, String apid, String adType, int refreshInterval, Hashtable<String, String> metaData) {
		super(activity);
		this.apid = apid;
		this.adType = adType;
		Log.i(TAG, "created apid=" + apid + " adType=" + adType + " refreshInterval=" + refreshInterval + " metaData=" + metaData);
	}

	/**
	 * Asks the ad network for a new ad.
	 */
	public void callForAd() {
		Log.i(TAG, "callForAd apid=" + apid + " adType=" + adType);
	}
}

/*
 * Creates MMAdView banners configured from system and app config and asks them to fetch ads.
 * createAdView gathers parameters into a MillennialExtras via getExtras. It then passes app ID, ad
 * type, refresh interval and metadata to the MMAdView constructor. triggerAdUpdate requests an ad,
 * and isSupported limits use to platform versions before Jelly Bean.
 */
package com.cyvotia.app184957.ads.millennial;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.ads.IAdViewFactory;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.util.DisplayUtils;
import com.cyvotia.app184957.util.UIUtils;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Factory to create Millennial MMAdView objects.
 *
 */
public class MillennialAdViewFactory implements IAdViewFactory<MillennialExtras, MMAdView> {

	@Override
	public MMAdView createAdView(Activity activity, View rootView) {
		MillennialExtras params = getExtras();
		// The refresh interval is never set, so it keeps MillennialExtras' default of -1.
		MMAdView adview = new MMAdView(activity, params.getAppId(), params.getAdType(), params.getRefreshInterval(), params.getMetaData());
		// Assigns an ID drawn from rootView through UIUtils.getNextViewId.
		adview.setId(UIUtils.getNextViewId(rootView));
		return adview;
	}

	private MillennialExtras getExtras() {
		MillennialExtras params = new MillennialExtras();

		SystemConfig sysConfig = SystemManager.getInstance().getConfigSystem().getSysConfig();

		// The ad type defaults to a bottom banner, and the height defaults to 53 before
		// conversion.
		String adType = sysConfig.getStringProperty("ads.millennial.type", "MMBannerAdBottom");
		int adHeight = sysConfig.getIntProperty("ads.raw.height", 53);

		// The app's ad tag serves as the MMAdView app ID.
		String appID = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdTag();
		params.setAppId(appID);

		params.setAdType(adType);
		params.setTestMode(true);

		Hashtable<String, String> metaData = new Hashtable<String, String>();

		// Converts the full screen width in pixels, and then the configured ad height, with
		// DisplayUtils.getDIP. Both are stored as decimal strings.
		int widthInDIPs = DisplayUtils.getDIP(SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().widthPixels);
		metaData.put("width", String.valueOf(widthInDIPs));

		int heightInDIPs = DisplayUtils.getDIP(adHeight);
		metaData.put("height", String.valueOf(heightInDIPs));

		params.setMetaData(metaData);

		return params;
	}

	@Override
	public void triggerAdUpdate(MMAdView view, IAdUpdateCallback callback) {
		// A null view throws NullPointerException here.
		view.callForAd();
		if (callback != null) {
			// Reports success immediately, before the actual result is known.
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		// Returns false on Jelly Bean (API 16) and later.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
	}

}

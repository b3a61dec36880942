/*
 * Contract for building an ad view and loading ads into it, with outcomes reported through a
 * callback.
 */
package com.cyvotia.app184957.ads;

import android.app.Activity;
import android.view.View;

public interface IAdViewFactory<T, V extends View> {
	public boolean isSupported();
	public V createAdView(Activity activity, View rootView);
	public void triggerAdUpdate(V adView, IAdUpdateCallback callback);
}

/*
 * Shows a bundled banner image in place of a real ad during development. Updating loads nothing
 * and reports success at once.
 */
package com.cyvotia.app184957.ads.debug;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.ads.IAdViewFactory;

/**
 * A factory for creating Debug Ad views.
 *
 * Used for debugging in development.
 */
public class DebugAdViewFactory implements IAdViewFactory<Object, ImageView> {

	@Override
	public ImageView createAdView(Activity activity, View rootView) {
		ImageView img = new ImageView(activity);
		img.setImageResource(R.drawable.banner);
		return img;
	}

	@Override
	public void triggerAdUpdate(ImageView adView, IAdUpdateCallback callback) {
		// The success callback runs synchronously on the calling thread, and the view is not
		// touched.
		if (callback != null) {
			callback.onAdUpdateSucceeded();
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}

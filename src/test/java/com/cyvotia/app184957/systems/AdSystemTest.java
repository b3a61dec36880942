/*
 * Launches the main screen once per ad type by rewriting the ad_type line of the kept config, then
 * checks what lands in the ad bar (R.id.ad_marker) and how far the main content is pushed up. The
 * content's bottom margin is the slider panel height, plus the banner height when an ad shows.
 * WebView ads are read from MainActivity's private adView field, because they join the bar only
 * once their page has loaded. Millennial and an empty type both leave the bar empty.
 */
package com.cyvotia.app184957.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.phonegap.PhoneGapTabActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Ads: the launcher with each config ad type. The ad type comes from the build's config the
 * app keeps (files dir config.json) and falls back to when the CyvoTia host fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSystemTest extends AppRun {

	/** Launches the app with the live config's ad type set to the given one. */
	private static Activity launchWithAdType(String adType) throws Exception {
		// Only the empty ad_type line of the kept config is replaced, so every test starts from
		// the same config with one value changed.
		return AppRun.launchWithKeptConfig(live -> live.replace("\"ad_type\": \"\"", "\"ad_type\": \"" + adType + "\""));
	}

	private static int contentMargin(Activity activity) {
		// The bottom margin of the content flipper is what keeps the content clear of the bars
		// below it.
		return ((FrameLayout.LayoutParams) activity.findViewById(R.id.main_content_flipper).getLayoutParams()).bottomMargin;
	}

	private static int barHeight(Activity activity) {
		return activity.getResources().getDimensionPixelSize(R.dimen.slider_control_panel_height);
	}

	@Test
	public void debugBannerShowsInAdBarAndContentMovesUp() throws Exception {
		Activity activity = launchWithAdType("debug");

		ViewGroup marker = activity.findViewById(R.id.ad_marker);
		assertEquals(View.VISIBLE, marker.getVisibility());
		ImageView banner = (ImageView) marker.getChildAt(0);
		assertEquals(R.drawable.banner, shadowOf(banner.getDrawable()).getCreatedFromResId());
		// The banner is 50 dp, converted to pixels and cut to an int; at density 1.5 the expected
		// margin is the bar height plus 75.
		assertEquals(barHeight(activity) + (int) (50 * activity.getResources().getDisplayMetrics().density), contentMargin(activity));
	}

	@Test
	public void customLoadsTheAssetTagAndShowsWhenLoaded() throws Exception {
		Activity activity = launchWithAdType("custom");

		WebView ad = (WebView) adView(activity);
		// The custom ad is a page bundled in the app's assets, loaded through its file URL.
		assertEquals("file:///android_asset/custom_ad_tag.html", shadowOf(ad).getLastLoadedUrl());
		ViewGroup marker = activity.findViewById(R.id.ad_marker);
		// Before the page finishes loading, the WebView has not been added to the bar.
		assertEquals(0, marker.getChildCount());
		// The page load is finished by hand through the ad's WebViewClient, and that call is what
		// puts the ad in the bar.
		shadowOf(ad).getWebViewClient().onPageFinished(ad, shadowOf(ad).getLastLoadedUrl());
		assertSame(ad, marker.getChildAt(0));

		// the tab screen closes before its own ad has loaded
		Robolectric.buildActivity(PhoneGapTabActivity.class, new Intent().putExtra("section", "About")).setup().destroy();
	}

	@Test
	public void aduponUrlComesFromSettingsAndConfigAndRefreshAsksAgain() throws Exception {
		Activity activity = launchWithAdType("adupon");
		// The script path carries the app id 184957 and a 320 by 50 size; the part after it
		// differs between requests.
		String base = "<script src=\"" + StubServer.URL + "/adupon/j/1/184957/0/w.320/h.50/";

		WebView ad = (WebView) adView(activity);
		// The ad is loaded as HTML with a base URL, so the script tag is read from the data that
		// was passed in.
		String first = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		assertTrue(first, first.contains(base));
		assertTrue(first, first.contains("/aid.184957/app.CyvoTia+Reader/\""));

		// Refresh from the menu must load the ad again with a new script URL that keeps the same
		// base path.
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		String second = shadowOf(ad).getLastLoadDataWithBaseURL().data;
		assertTrue(second, second.contains(base));
		assertNotEquals(first, second);
	}

	/** The ad view MainActivity made; a WebView ad joins the bar only once its page has loaded. */
	private static View adView(Activity activity) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so this works while the
		// launched activity is an instance of the class that declares adView.
		Field field = activity.getClass().getDeclaredField("adView");
		field.setAccessible(true);
		return (View) field.get(activity);
	}

	@Test
	public void millennialIsUnsupportedAndTheBarStaysEmpty() throws Exception {
		Activity activity = launchWithAdType("millennial");

		ViewGroup marker = activity.findViewById(R.id.ad_marker);
		// An unsupported type hides the bar and adds no view, and the margin is the panel height
		// alone.
		assertEquals(View.GONE, marker.getVisibility());
		assertEquals(0, marker.getChildCount());
		assertEquals(barHeight(activity), contentMargin(activity));
	}

	@Test
	public void noAdTypeMakesNoAdView() throws Exception {
		Activity activity = launchWithAdType("");

		assertFalse(SystemManager.getInstance().getAdSystem().isEnabled());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_marker)).getChildCount());
		assertEquals(barHeight(activity), contentMargin(activity));
	}
}

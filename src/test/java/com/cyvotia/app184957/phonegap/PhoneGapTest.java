/*
 * Starts the app through AppRun, taps the drawer's html section and builds PhoneGapActivity from
 * the intent that tap started, then checks the page its WebView loaded. It then builds
 * PhoneGapTabActivity for the same section. Tapping another drawer row there must finish the
 * screen with that row's position as the result code.
 */
package com.cyvotia.app184957.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The html section "About" opened from the drawer, and the tab screen's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneGapTest extends AppRun {

	@Test
	public void htmlSectionLoadsItsPageAndTabScreenReturnsTappedSection() throws Exception {
		Activity main = AppRun.launch();
		ListView drawer = main.findViewById(R.id.section_list);
		// Position 3 and id 3 both point at the fourth drawer row. A null view is enough, since
		// the listener only needs the position.
		drawer.performItemClick(null, 3, 3); // "About", the html section of config.json
		Intent html = shadowOf(main).getNextStartedActivity();
		Activity page = Robolectric.buildActivity(PhoneGapActivity.class, html).setup().get();
		// The WebView is the first child of the activity's content view.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		// 8f7f... is the MD5 of "About"
		assertEquals("file:///android_asset/www/8f7f4c1ce7a4f933663d10543562b096/index.html", shadowOf(web).getLastLoadedUrl());

		PhoneGapTabActivity tabs = Robolectric.buildActivity(PhoneGapTabActivity.class,
				new Intent().putExtra("section", "About")).setup().get();
		assertEquals("About", ((TextView) tabs.findViewById(R.id.slider_text)).getText().toString());
		ListView sections = tabs.findViewById(R.id.section_list);
		// Tapping position 1 finishes the tab screen with result code 1, which is how the caller
		// learns which section was picked.
		sections.performItemClick(null, 1, 1);
		assertTrue(tabs.isFinishing());
		assertEquals(1, shadowOf(tabs).getResultCode());
	}
}

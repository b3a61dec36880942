/*
 * Checks the Socialize wiring from start to finish. The launcher is started with a kept config
 * that turns socialize on and sets the key to ck and the secret to cs. The test reads
 * socialize.properties and the Socialize log to see that the settings were written and the entity
 * loader configured, both at launch and on a second SocializeUtils.init. It then taps the first
 * home-list entry and builds the WebViewActivity that the tap started, checking that its content
 * is wrapped with the bar. Last, it asks CyvoTiaEntityLoader which entities it can load and what
 * it opens.
 */
package com.cyvotia.app184957.socialize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.activity.WebViewActivity;
import com.cyvotia.app184957.media.audio.AudioService;
import com.socialize.entity.Entity;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Social bar and entity loader: the launcher with socialize_enabled and a consumer key and
 * secret in the build's config the app keeps, then an entry tapped in the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class SocializeTest extends AppRun {

	/**
	 * The home feed's address on the local stub server; the entities below carry it as metadata,
	 * and the loader is expected to pass it back as the url extra.
	 */
	private static final String HOME = StubServer.URL + "/feeds/home.rss";

	@Test
	public void writesSettingsWrapsEntryScreenAndLoadsStoredEntities() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each replace only takes effect if the kept config has exactly these default lines (false
		// and empty strings); otherwise the config stays unchanged and the settings checks below
		// fail.
		Activity main = AppRun.launchWithKeptConfig(live -> live.replace("\"socialize_enabled\": false", "\"socialize_enabled\": true")
				.replace("\"socialize_consumer_key\": \"\"", "\"socialize_consumer_key\": \"ck\"")
				.replace("\"socialize_consumer_secret\": \"\"", "\"socialize_consumer_secret\": \"cs\""));

		Properties settings = new Properties();
		// The file is expected in the app's files dir once launch has finished; if it is missing,
		// FileInputStream throws and the test fails.
		try (FileInputStream in = new FileInputStream(new File(context.getFilesDir(), "socialize.properties"))) {
			settings.load(in);
		}
		// Joining the two values with a bar lets one assert show both; a missing property reads as
		// null, for example ck|null.
		assertEquals("ck|cs", settings.getProperty("socialize.consumer.key") + "|" + settings.getProperty("socialize.consumer.secret"));
		String loaderSetting = "config socialize.entity.loader=" + CyvoTiaEntityLoader.class.getName();
		// The loader setting is checked only through the log, which must hold a line reading
		// exactly this, with the loader's fully qualified class name.
		assertTrue(ShadowLog.getLogsForTag("Socialize").stream().anyMatch(log -> log.msg.equals(loaderSetting)));
		// a later start finds socialize.properties written and still configures the loader
		ShadowLog.clear();
		SocializeUtils.init(main);
		assertTrue(ShadowLog.getLogsForTag("Socialize").stream().anyMatch(log -> log.msg.equals(loaderSetting)));

		ListView list = (ListView) main.findViewById(R.id.feedview);
		// getView(0) builds the first row only so that performItemClick has a view; position 0 and
		// id 0 pick the first entry of the home list.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Robolectric does not create bound services: hand out the audio service's binder as Android would
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, AudioService.class), Robolectric.setupService(AudioService.class).onBind(null));
		// The intent that the tap started is replayed into an activity taken through its full
		// setup, so its onCreate runs and builds the wrapped layout.
		WebViewActivity entry = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The first child of the content frame is the vertical layout the bar wraps around the
		// screen: its first child holds the entry layout and its second holds the bar text.
		ViewGroup wrapped = (ViewGroup) ((ViewGroup) entry.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(wrapped.getChildAt(0).findViewById(R.id.feed_entry_webview) != null);
		// The bar shows the entity's display name, so this checks that the tapped entry's title
		// reached the entity.
		assertEquals("Evening talk at the Eiffel Tower", ((TextView) wrapped.getChildAt(1)).getText().toString());

		CyvoTiaEntityLoader loader = new CyvoTiaEntityLoader();
		Entity stored = Entity.newInstance(StubServer.URL + "/entries/home-1.html", "Evening talk at the Eiffel Tower");
		stored.setMetaData(HOME);
		Entity unknown = Entity.newInstance(StubServer.URL + "/entries/none.html", "None");
		unknown.setMetaData(HOME);
		// Both entities name the home feed, but only the one whose key is an entry of that feed
		// may load, so none.html gives false.
		assertTrue(loader.canLoad(entry, stored));
		assertFalse(loader.canLoad(entry, unknown));

		// Loading starts a new WebViewActivity from the entry screen rather than changing the
		// current one.
		loader.loadEntity(entry, stored);
		Intent opened = shadowOf(entry).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
		// The feed address must go in the url extra and the entity key, the entry's page, in
		// entry_url.
		assertEquals(HOME + "|" + stored.getKey(), opened.getStringExtra("url") + "|" + opened.getStringExtra("entry_url"));
	}
}

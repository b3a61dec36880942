/*
 * Drives MainActivity through its lifecycle and reads the lines that FlurryAgent and Crittercism
 * log under their own tags, to see what AnalyticsSystem sent them. setUp tears down SystemManager
 * and clears the log, so each test starts with the systems created afresh and an empty log. One
 * test checks the Flurry order (settings, session start, SESSION event, error, session end) and
 * the Crittercism init and metadata. The other turns flurry.enabled off in the loaded system
 * properties between create and start, and expects no Flurry call at all.
 */
package com.cyvotia.app184957.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.MainActivity;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.error.ErrorHandler;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Analytics and crash reports: AnalyticsSystem follows the activity with the Flurry stand-in's
 * session, logs the SESSION event and reports errors; the Crittercism stand-in gets the settings and
 * metadata. The stand-ins log what they are given under their own tags.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsSystemTest extends AppRun {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Destroying the systems first makes the next activity create them again, so the settings
		// and the session start are logged anew.
		SystemManager.getInstance().onDestroy(context);
		ShadowLog.clear();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void flurrySessionFollowsTheActivityAndCrittercismGetsMetadata() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ErrorHandler.handleException(new IllegalStateException("feed broke"));
		// The error raised after stop must not reach FlurryAgent, since the Flurry log is required
		// to end with onEndSession.
		controller.pause().stop();
		ErrorHandler.handleException(new IllegalStateException("after the session"));

		// (background work of earlier runs may report errors of its own in between)
		String flurry = String.join("\n", logs("Flurry"));
		// The Flurry log must open with the 10000 ms continue-session setting, followed straight
		// away by the session start with the build's API key.
		assertTrue(flurry, flurry.startsWith("setContinueSessionMillis 10000\nonStartSession apiKey=CYVOTIA184957FLURRY"));
		assertTrue(flurry, flurry.contains("\nlogEvent SESSION {") && flurry.contains("APP_ID=184957")
				&& flurry.contains("BUILD_ID=b1") && flurry.contains("USER_ID=demo"));
		// The exception message is passed as the error id and the simple class name as the error
		// class; the message field after it is left unchecked.
		assertTrue(flurry, flurry.contains("\nonError feed broke class=IllegalStateException"));
		assertTrue(flurry, flurry.endsWith("\nonEndSession"));

		List<String> crittercism = logs("Crittercism");
		// The first Crittercism line must be init and the second the metadata, which holds APP_ID
		// as a JSON string.
		assertTrue(crittercism.get(0), crittercism.get(0).startsWith(
				"init appId=cyvotia184957 key=cyvotia-crittercism-key secret=cyvotia-crittercism-secret"));
		assertTrue(crittercism.get(1), crittercism.get(1).contains("\"APP_ID\":\"184957\""));
		controller.destroy();
	}

	@Test
	public void flurryDisabledSendsNothing() throws Exception {
		// Only create runs here, so the property change below lands before start, where the
		// session would begin.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		// system.properties is packaged with the app: the loaded value is switched off here
		Field field = SystemConfig.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(SystemConfig.getInstance())).setProperty("flurry.enabled", "false");

		controller.start().resume();
		ErrorHandler.handleException(new IllegalStateException("feed broke"));
		controller.pause().stop().destroy();

		// Not even the continue-session setting may be logged when Flurry is off.
		assertEquals(0, logs("Flurry").size());
	}
}

/*
 * Checks push setup at app start. With an Urban Airship key and secret in the config,
 * CyvoTiaApplication configures UAirship and logs the push id, and SafePushService starts the push
 * service. Without them, the app logs why and the service skips the start. startApp tears down
 * SystemManager, clears the log and runs the application's onCreate again, then starts
 * SafePushService once with start id 1.
 */
package com.cyvotia.app184957.systems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.urbanairship.SafePushService;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Push: CyvoTiaApplication registers with the Urban Airship stand-in when the config has a
 * key and secret, and SafePushService starts only then.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppRun {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Creates the application again, as the app starts, with the config loaded afresh. */
	private void startApp() {
		// Tearing down the systems makes onCreate load the config again, which here is the copy
		// the test wrote.
		SystemManager.getInstance().onDestroy(app);
		ShadowLog.clear();
		app.onCreate();
		// Start id 1 is what the push service echoes in its log as onStart 1.
		Robolectric.buildService(SafePushService.class, new Intent()).create().startCommand(0, 1);
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void keyAndSecretRegisterForPush() throws Exception {
		// the app falls back to its kept copy of the build's config, which here has the Urban Airship keys
		String live = new String(Files.readAllBytes(Paths.get("stubs/data/builds/b1/config.json")), StandardCharsets.UTF_8);
		Files.write(new File(app.getFilesDir(), "config.json").toPath(), live
				.replace("\"urban_airship_key\": \"\"", "\"urban_airship_key\": \"ua-key\"")
				.replace("\"urban_airship_secret\": \"\"", "\"urban_airship_secret\": \"ua-secret\"").getBytes(StandardCharsets.UTF_8));
		StubServer.start().respondWith("/builds", 500);

		startApp();

		assertEquals("ua-key", UAirship.shared().getAirshipConfigOptions().productionAppKey);
		assertEquals("ua-secret", UAirship.shared().getAirshipConfigOptions().productionAppSecret);
		String pushId = PushManager.shared().getPreferences().getPushId();
		// The push id is read back from the push preferences, so the id the app logged must be the
		// one the push manager stores.
		assertTrue(logs("CyvoTia").toString(), logs("CyvoTia").contains("UA App ID: " + pushId));
		assertTrue(logs("UrbanAirship").toString(), logs("UrbanAirship").contains("PushService onStart 1"));
	}

	@Test
	public void withoutKeysPushIsSkipped() throws Exception {
		startApp();

		assertTrue(logs("CyvoTia").toString(), logs("CyvoTia").contains("No key or secret found to Urban Airship config"));
		// The whole FeedReader log must be exactly the skip line, so SafePushService logs nothing
		// else.
		assertEquals("[Skipping UrbanAirship Service start]", logs("FeedReader").toString());
		assertEquals("[]", logs("UrbanAirship").toString());
	}
}

/*
 * Checks which config ConfigSystem ends up with when it is created again: the one from the stub
 * server, the copy kept in the app's files dir, or the bundled one. load() destroys and recreates
 * the shared ConfigSystem, so each call repeats start-up. Each test sets server overrides and the
 * state of the kept file before it calls load(). setUp clears overrides left by earlier tests, but
 * the kept file is only deleted where a test needs it gone.
 */
package com.cyvotia.app184957.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.systems.ConfigSystem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Live config: ConfigSystem loads the bundled config.json, then the build's config from
 * the CyvoTia host (the stub server), keeps it and falls back to it or to the bundled one.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest extends AppRun {

	/**
	 * Only the config served by the stub server has this section, so its presence shows which
	 * source was used.
	 */
	private static final String LIVE_SECTION = StubServer.URL + "/feeds/live.rss";

	private Context context;
	private StubServer server;
	private File kept;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Where the config fetched from the host is kept between loads.
		kept = new File(context.getFilesDir(), "config.json");
		server = StubServer.start();
		server.clearOverrides();
	}

	/** Creates the config system again, the way the app does at start. */
	private AppConfig load() throws Exception {
		ConfigSystem system = SystemManager.getInstance().getConfigSystem();
		// Destroying first makes the singleton drop its current config, so onCreate reloads from
		// scratch.
		system.onDestroy(context);
		system.onCreate(context);
		return system.getAppConfig();
	}

	@Test
	public void liveConfigReplacesBundledAndIsKept() throws Exception {
		kept.delete();
		AppConfig config = load();

		assertTrue(config.getSections().containsKey(LIVE_SECTION));
		assertEquals("Home", config.getHomeSection().getSectionName());
		assertTrue(kept.exists());
		assertTrue(server.requests().contains("GET /builds/b1/config.json"));
	}

	@Test
	public void failingHostUsesKeptCopy() throws Exception {
		load();
		// Every path under /builds now answers 500. The request count is taken here so the next
		// assertion only looks at requests made by the second load.
		server.respondWith("/builds", 500);
		int asked = server.requests().size();

		AppConfig config = load();

		// The host was still asked, yet the live section is there, so it came from the copy kept
		// by the first load.
		assertTrue(server.requests().subList(asked, server.requests().size()).contains("GET /builds/b1/config.json"));
		assertTrue(config.getSections().containsKey(LIVE_SECTION));
	}

	@Test
	public void keptCopyWithJsonNullsReadsThemAsMissing() throws Exception {
		load();
		String live = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8);
		// Sets two fields of the kept copy to JSON null. The assertions show that null reads as
		// the default: an empty ad type and socialize disabled.
		Files.write(kept.toPath(), live.replace("\"socialize_enabled\": false", "\"socialize_enabled\": null")
				.replace("\"ad_type\": \"\"", "\"ad_type\": null").getBytes(StandardCharsets.UTF_8));
		server.respondWith("/builds", 500);

		AppConfig config = load();

		assertTrue(config.getSections().containsKey(LIVE_SECTION));
		assertEquals("", config.getAdType());
		assertFalse(config.isSocializeEnabled());
	}

	@Test
	public void failingHostWithoutKeptCopyUsesBundled() throws Exception {
		server.respondWith("/builds", 500);
		kept.delete();

		AppConfig config = load();

		assertFalse(config.getSections().containsKey(LIVE_SECTION));
		// The bundled config has five sections, and a failed fetch with no copy to fall back on
		// writes no kept file.
		assertEquals(5, config.getSections().size());
		assertFalse(kept.exists());
	}
}

/*
 * Counts the new-user and open-session pings that the local server receives while MainActivity
 * starts, comes back and starts again. setUp starts the server, tears down SystemManager so that
 * the next activity creates the session system again, and then clears the recorded requests. Pings
 * are sent in the background, so awaitPings waits for the expected counts and then checks that no
 * extra pings arrive. The session files in the files dir show which records are kept after a
 * failed send.
 */
package com.cyvotia.app184957.systems;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.MainActivity;
import com.cyvotia.app184957.session.SessionFileFilter;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/**
 * Session pings: SessionSystem sends the new-user ping once and an open-session ping per
 * start (at most one per 10 s) to the CyvoTia host; a failed send keeps the record for a later start.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionSystemTest extends AppRun {

	private static final String NEW_USER = "/analytics/log_application_new_user?";
	private static final String OPEN = "/analytics/log_application_session?";

	private final Context context = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() {
		server = StubServer.start();
		SystemManager.getInstance().onDestroy(context);
		server.requests().clear();
	}

	private long count(String path) {
		// Requests are matched by substring, so the query parameters after the question mark play
		// no part.
		return server.requests().stream().filter(r -> r.contains(path)).count();
	}

	/** Waits until the host has been sent the pings, then a little longer for any extra ones. */
	private void awaitPings(long newUser, long open) throws Exception {
		// This waits up to 10000 ms for at least the given counts; the 300 ms sleep then gives
		// late duplicates time to arrive, so the exact counts below catch them.
		assertTrue(server.requests().toString(), AppRun.idleUntil(() -> count(NEW_USER) >= newUser && count(OPEN) >= open, 10000));
		Thread.sleep(300);
		assertEquals(server.requests().toString(), newUser, count(NEW_USER));
		assertEquals(server.requests().toString(), open, count(OPEN));
	}

	private String[] sessionFiles() {
		// Only names that SessionFileFilter accepts are counted, and sorting makes the order
		// stable for the array comparison.
		String[] names = context.getFilesDir().list((dir, name) -> new SessionFileFilter().accept(new File(dir, name)));
		Arrays.sort(names);
		return names;
	}

	@Test
	public void newUserPingOnceAndOpenPingPerStart() throws Exception {
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		awaitPings(1, 1);

		// back within 10 s: the same session goes on
		first.pause().stop().start().resume();
		// The counts stay at 1 and 1, so coming back within the session sent nothing.
		awaitPings(1, 1);

		first.pause().stop().destroy();
		settle();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// A new activity after the first was destroyed counts as a new start: one more open ping
		// and no new new-user ping.
		awaitPings(1, 2);
		second.pause().stop().destroy();
	}

	@Test
	public void failedSendKeepsTheRecordForALaterStart() throws Exception {
		// Every /analytics request fails with 500, yet the server still records the attempts that
		// are counted below.
		server.respondWith("/analytics", 500);
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		awaitPings(1, 1);
		// Both records stay on disk after the failed sends.
		assertEquals(2, sessionFiles().length);
		first.pause().stop().destroy();
		settle();

		server.clearOverrides();
		ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
		// On the next start the two kept records are sent again, along with the new open ping: 1+1
		// new-user pings and 1+1+1 open pings in all.
		awaitPings(2, 3);
		// After the retry only session_download is left; the other record file has been removed.
		assertArrayEquals(new String[] { "session_download" }, sessionFiles());
		second.pause().stop().destroy();
	}
}

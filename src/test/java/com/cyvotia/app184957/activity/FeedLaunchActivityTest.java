/*
 * Starts FeedLaunchActivity with a feed address and an entry address, follows it until it
 * finishes, and then reads the intent it started. With the entry passed under the id key and
 * nothing stored, the feed is fetched from the stub server and WebViewActivity is started with
 * both addresses. With the feed stored beforehand and the entry passed under entry_url, no feed
 * request is made. In both cases the started intent carries the entry address.
 */
package com.cyvotia.app184957.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.feed.FeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Launching straight into an entry: the loading screen fetches the feed, then the entry screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedLaunchActivityTest extends AppRun {

	private static final String HOME = StubServer.URL + "/feeds/home.rss";
	private static final String ENTRY = "http://127.0.0.1:18957/entries/home-1.html";

	@Test
	public void idOnlyLaunchDownloadsFeedThenOpensEntry() throws Exception {
		Intent started = launch("id");
		assertTrue(StubServer.start().requests().contains("GET /feeds/home.rss"));
		assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(HOME, started.getStringExtra("url"));
		assertEquals(ENTRY, started.getStringExtra("entry_url"));
	}

	@Test
	public void storedFeedOpensEntryWithoutDownload() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Sets up the system manager and its ORM system and stores the home feed before launching,
		// so the launch below finds the feed without downloading it.
		SystemManager.getInstance().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
		FeedManager.getInstance().updateFeed(context, HOME, null);

		Intent started = launch("entry_url");
		assertFalse(StubServer.start().requests().contains("GET /feeds/home.rss"));
		assertEquals(ENTRY, started.getStringExtra("entry_url"));
	}

	/** Starts the launch screen for the home feed's first entry; returns the intent it started once it finished. */
	private Intent launch(String entryKey) throws Exception {
		// The request log is cleared first so that the checks see only the requests made during
		// this launch.
		StubServer.start().requests().clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedLaunchActivity.class);
		intent.putExtra("url", HOME);
		intent.putExtra(entryKey, ENTRY);
		final FeedLaunchActivity activity = Robolectric.buildActivity(FeedLaunchActivity.class, intent).setup().get();
		// Waits until the activity is finishing, which the test takes as the sign that it has
		// already started the next screen.
		assertTrue(AppRun.idleUntil(() -> activity.isFinishing(), 30000));
		return shadowOf(activity).getNextStartedActivity();
	}
}

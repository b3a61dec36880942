package com.cyvotia.app184957;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cyvotia.app184957.feed.FeedManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Job 1: the launcher starts, the home section's feed is downloaded, stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppRun {

	@Test
	public void homeSectionIsDownloadedStoredAndListed() throws Exception {
		Activity activity = AppRun.launch();

		assertEquals("CyvoTia Reader", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
		assertEquals("Home", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
		String rows = AppRun.rows((AdapterView<?>) activity.findViewById(R.id.feedview));
		assertTrue(rows, rows.contains("Evening talk at the Eiffel Tower | A talk recorded under the tower"));
		assertTrue(rows, rows.contains("14 Dec 2026 10:00 AM [audio] [map]"));
		assertTrue(rows, rows.contains("Harbour clip"));
		assertEquals(3, FeedManager.getInstance().loadByFeed(
				FeedManager.getInstance().loadFeedByUrl("http://127.0.0.1:18957/feeds/home.rss")).size());
	}
}

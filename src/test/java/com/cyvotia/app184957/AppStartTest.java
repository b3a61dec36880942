/*
 * Launches the app through AppRun and checks the home section from end to end: the title bar and
 * drawer text, the rows of the feed list, and the entries stored for the home feed. A second test
 * recycles the bitmap of a cached thumbnail. It then checks that the list row hides its icon and
 * shows it again once the picture has been fetched anew.
 */
package com.cyvotia.app184957;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.image.cache.ImageCacheRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The launcher starts, the home section's feed is downloaded, stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppRun {

	@Test
	public void homeSectionIsDownloadedStoredAndListed() throws Exception {
		Activity activity = AppRun.launch();

		assertEquals("CyvoTia Reader", ((TextView) activity.findViewById(R.id.titletext)).getText().toString());
		assertEquals("Home", ((TextView) activity.findViewById(R.id.slider_text)).getText().toString());
		// rows gives the whole list as one string, so each check below is a substring match and
		// uses that string as its failure message.
		String rows = AppRun.rows((AdapterView<?>) activity.findViewById(R.id.feedview));
		assertTrue(rows, rows.contains("Evening talk at the Eiffel Tower | A talk recorded under the tower"));
		assertTrue(rows, rows.contains("14 Dec 2026 10:00 AM [audio] [map]"));
		assertTrue(rows, rows.contains("Harbour clip"));
		// Looks the feed up by its address and counts its stored entries; the count of three
		// matches the three rows checked above.
		assertEquals(3, FeedManager.getInstance().loadByFeed(
				FeedManager.getInstance().loadFeedByUrl("http://127.0.0.1:18957/feeds/home.rss")).size());
	}

	@Test
	public void rowWhoseThumbnailWasRecycledShowsNoPictureUntilItIsLoadedAgain() throws Exception {
		Activity activity = AppRun.launch();
		ImageCacheRef ref = SystemManager.getInstance().getCacheSystem().getImageCache().get(StubServer.URL + "/images/home-1.jpg");
		assertTrue(AppRun.idleUntil(() -> ref.getThumbnail() != null, 10000));
		// The bitmap is recycled while the cache still holds the reference, which is the state the
		// row must cope with when it is built next.
		ref.getThumbnail().getBitmap().recycle();

		ListView list = (ListView) activity.findViewById(R.id.feedview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.entryIcon).getVisibility());
		// the row asked for the thumbnail again, and shows it once it is loaded
		assertTrue(AppRun.idleUntil(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.entryIcon).getVisibility() == View.VISIBLE, 10000));
	}
}

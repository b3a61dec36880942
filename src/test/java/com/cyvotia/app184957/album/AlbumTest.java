/*
 * Exercises the photo album: opening the Photos section from the drawer, turning taps on grid
 * cells into image screens, and the image cache behind both. The cache tests cover saving and
 * restoring its index across a restart, keeping an empty key, holding expiry while the main
 * activity is paused, and how many times a failed image is fetched. The helpers launch the main
 * activity and wait until its progress view is gone, open the album and wait for its three
 * pictures, and build the AlbumImageActivity that a cell tap starts.
 */
package com.cyvotia.app184957.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.AlbumImageActivity;
import com.cyvotia.app184957.activity.MainActivity;
import com.cyvotia.app184957.image.cache.ImageCache;
import com.cyvotia.app184957.image.cache.ImageCacheRef;
import com.cyvotia.app184957.systems.CacheSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import stubserver.StubServer;

/**
 * The album section's thumbnail grid, the image screen, and the image cache under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest extends AppRun {

	private static final String IMAGES = StubServer.URL + "/images/";
	/**
	 * Row index of Photos in the section drawer, passed as both the position and the id when
	 * clicking it.
	 */
	private static final int PHOTOS = 2;

	@Test
	public void albumFromDrawerShowsThumbnailsAndOpensImageOrError() throws Exception {
		Activity main = AppRun.launch();
		GridView grid = openAlbum(main);

		AlbumImageActivity screen = tap(main, grid, 0);
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.album_content_flipper);
		// The flipper leaves child 0 once the image has been handled. Child 1 shows the picture
		// and child 2 the failure, as the cell at position 3 shows below.
		assertTrue(AppRun.idleUntil(() -> flipper.getDisplayedChild() != 0, 10000));
		assertEquals(1, flipper.getDisplayedChild());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.album_image)).getDrawable();
		assertEquals(160, image.getBitmap().getWidth());
		assertEquals("Sunrise over the bay", ((TextView) screen.findViewById(R.id.album_caption)).getText().toString());

		// Position 3 is the one cell of four that never gets a thumbnail, and its image screen
		// ends on the failure child.
		AlbumImageActivity broken = tap(main, grid, 3);
		ViewFlipper brokenFlipper = (ViewFlipper) broken.findViewById(R.id.album_content_flipper);
		assertTrue(AppRun.idleUntil(() -> brokenFlipper.getDisplayedChild() == 2, 10000));
	}

	@Test
	public void closingOneImageScreenLeavesTheNextScreensImage() throws Exception {
		Activity main = AppRun.launch();
		GridView grid = openAlbum(main);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityController<AlbumImageActivity> first = Robolectric.buildActivity(AlbumImageActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		ImageView firstImage = (ImageView) first.get().findViewById(R.id.album_image);
		assertTrue(AppRun.idleUntil(() -> firstImage.getDrawable() != null, 10000));
		ImageView secondImage = (ImageView) tap(main, grid, 1).findViewById(R.id.album_image);
		assertTrue(AppRun.idleUntil(() -> secondImage.getDrawable() != null, 10000));

		// Destroying the first screen recycles only its own bitmap, and the second screen's
		// picture must stay usable.
		first.pause().stop().destroy();
		assertFalse(((BitmapDrawable) secondImage.getDrawable()).getBitmap().isRecycled());
		assertTrue(((BitmapDrawable) firstImage.getDrawable()).getBitmap().isRecycled());
	}

	@Test
	public void cacheIndexIsRestoredAfterRestartAndThumbnailsComeFromDisk() throws Exception {
		ActivityController<MainActivity> first = launchMain();
		openAlbum(first.get());
		first.pause().stop().destroy();
		// Cleared after the first run has filled the cache, so any photo download seen afterwards
		// comes from the second run.
		StubServer.start().requests().clear();

		ActivityController<MainActivity> second = launchMain();
		List<String> photos = Arrays.asList(IMAGES + "photo-1.jpg", IMAGES + "photo-2.jpg", IMAGES + "photo-3.jpg");
		// The restored index already lists the three photos before the album is opened again.
		assertTrue(SystemManager.getInstance().getCacheSystem().getImageCache().keySet().containsAll(photos));
		openAlbum(second.get());
		assertTrue(StubServer.start().requests().stream().noneMatch(r -> r.startsWith("GET /images/photo")));
	}

	@Test
	public void cacheIndexWithAnEmptyValueIsRestoredWhole() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().onCreate(context);
		CacheSystem caches = SystemManager.getInstance().getCacheSystem();
		ImageCache cache = caches.getImageCache();
		cache.get(IMAGES + "photo-1.jpg");
		ImageCacheRef blank = new ImageCacheRef();
		// A reference with an empty URL is stored under an empty key, and it must come back
		// together with the photo's entry after save and restore.
		blank.setUrl("");
		cache.put("", blank);

		caches.save(context);
		caches.restore(context);
		assertEquals(new TreeSet<String>(Arrays.asList("", IMAGES + "photo-1.jpg")), new TreeSet<String>(cache.keySet()));
	}

	@Test
	public void reaperIsHeldWhileActivityIsPaused() throws Exception {
		ActivityController<MainActivity> main = launchMain();
		ImageCache cache = SystemManager.getInstance().getCacheSystem().getImageCache();
		String key = IMAGES + "expiring.jpg";
		// The entry gets a short reap cycle and a short lifetime. If the key is still present
		// after the pause, the reaper was held; after resume the key must be removed.
		cache.setReapCycle(10);
		main.pause();
		cache.put(key, cache.get(key), 1);
		Thread.sleep(100);
		assertTrue(cache.keySet().contains(key));

		main.resume();
		assertTrue(AppRun.idleUntil(() -> !cache.keySet().contains(key), 5000));
	}

	@Test
	public void failedImageIsRetriedUpToMaxAttempts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().onCreate(context);
		StubServer.start().requests().clear();
		Intent intent = new Intent(context, AlbumImageActivity.class);
		intent.putExtra("feed_url", StubServer.URL + "/entries/photo-4.html");
		intent.putExtra("url", IMAGES + "missing-4.jpg");
		intent.putExtra("caption", "Lost picture");

		List<Long> downloads = new ArrayList<Long>();
		for (int i = 0; i < 5; i++) {
			ViewFlipper flipper = (ViewFlipper) Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get()
					.findViewById(R.id.album_content_flipper);
			assertTrue(AppRun.idleUntil(() -> flipper.getDisplayedChild() == 2, 10000));
			// Records the running total of requests for the missing image after each attempt; the
			// fifth attempt adds none.
			downloads.add(StubServer.start().requests().stream().filter(r -> r.equals("GET /images/missing-4.jpg")).count());
		}
		// each load asks twice (HttpClient, then the URL fallback); the first load and 3 retries, then none
		assertEquals(Arrays.asList(2L, 4L, 6L, 8L, 8L), downloads);
	}

	private static ActivityController<MainActivity> launchMain() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		View progress = controller.get().findViewById(R.id.slider_progress);
		// Setup counts as finished once the progress view in the slider is no longer visible.
		assertTrue(AppRun.idleUntil(() -> progress.getVisibility() != View.VISIBLE, 30000));
		return controller;
	}

	/** Taps Photos in the section drawer and waits for the grid's thumbnails. */
	private static GridView openAlbum(Activity main) throws Exception {
		ListView sections = (ListView) main.findViewById(R.id.section_list);
		// The row's view is passed as null, so only the position selects the section.
		sections.performItemClick(null, PHOTOS, PHOTOS);
		GridView grid = (GridView) main.findViewById(R.id.albumview);
		// Three of the four cells get a picture; the fourth is the one that fails.
		assertTrue(AppRun.idleUntil(() -> thumbnails(grid) == 3, 30000));
		assertTrue(grid.isShown());
		assertEquals(4, grid.getAdapter().getCount());
		return grid;
	}

	/** The grid cells that show a picture. */
	private static int thumbnails(GridView grid) {
		int n = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			ImageView cell = (ImageView) grid.getChildAt(i);
			if (cell.getVisibility() == View.VISIBLE && cell.getDrawable() != null) {
				n++;
			}
		}
		return n;
	}

	private static AlbumImageActivity tap(Activity main, GridView grid, int position) {
		// The intent started by the tap is read from the main activity's shadow and used to build
		// the image screen, because Robolectric records started activities without launching them.
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(AlbumImageActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(AlbumImageActivity.class, intent).setup().get();
	}
}

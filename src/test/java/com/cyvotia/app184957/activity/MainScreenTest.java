/*
 * Drives the main screen launched through AppRun against the stub server. Each case is steered by
 * changing what the server returns or what connectivity the device reports. Sections are opened by
 * clicking their drawer rows, and the helpers wait until the drawer text and the view shown by the
 * content flipper match before asserting. The cases cover how each type of section opens, refresh
 * from the menu and from the drawer icon, the Back history, and the error view for missing,
 * malformed or unreachable feeds. They also cover offline behaviour, airplane mode, and the
 * trimming of stored entries when the ORM system is restarted.
 */
package com.cyvotia.app184957.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.UiExtra;
import com.cyvotia.app184957.config.Section;
import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.history.History;
import com.cyvotia.app184957.messagepostage.MessagePostageActivity;
import com.cyvotia.app184957.phonegap.PhoneGapActivity;
import com.cyvotia.app184957.systems.ConnectionSystem;
import com.cyvotia.app184957.systems.ORMSystem;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/**
 * The main screen run from the launcher against the stub server: the section drawer, refresh, Back,
 * feed errors, connectivity and the database purge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppRun {

	/**
	 * Set anew before every test by launchApp, so each test starts from a freshly loaded home
	 * section.
	 */
	private Activity activity;

	@Before
	public void launchApp() throws Exception {
		activity = AppRun.launch();
	}

	@Test
	public void drawerListsSectionsWithIconsAndOpensThemByType() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.mnu_sections);
		ListView list = (ListView) activity.findViewById(R.id.section_list);
		// Names and icon files are paired by index and must follow the order of the drawer rows.
		String[] names = { "Home", "World", "Photos", "About", "Contact", "Live News" };
		String[] icons = { "home.png", "world.png", "photos.png", "about.png", "contact.png", "live.png" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.sectionName)).getText().toString());
			Bitmap icon = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.sectionIcon)).getDrawable()).getBitmap();
			// Compares the pixels of the row's icon with the asset decoded directly, so a
			// different picture fails with the file name as the message.
			assertTrue(icons[i], icon.sameAs(BitmapFactory.decodeStream(activity.getAssets().open("tabbar_images/" + icons[i]))));
		}

		tap("World");
		assertShowing("World", R.id.feedview);
		assertTrue(rows().contains("Summit ends with a climate pact"));

		tap("Photos");
		assertShowing("Photos", R.id.albumview);
		assertEquals(4, ((GridView) activity.findViewById(R.id.albumview)).getAdapter().getCount());

		tap("About");
		// About and Contact leave the main screen, so their taps are seen only as started intents,
		// which are read in the order they were started.
		Intent html = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhoneGapActivity.class.getName(), html.getComponent().getClassName());
		assertEquals("About", html.getStringExtra("section"));

		tap("Contact");
		Intent message = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessagePostageActivity.class.getName(), message.getComponent().getClassName());
		assertEquals(StubServer.URL + "/message", message.getStringExtra(UiExtra.URL));
	}

	@Test
	public void menuAndDrawerIconRefreshDownloadTheSectionAgain() throws Exception {
		String home = new String(Files.readAllBytes(Paths.get("stubs/data/feeds/home.rss")), UTF_8);
		// replaceFirst puts the new item in front of the first existing item, so the feed the
		// server now returns differs from the one loaded at launch.
		StubServer.start().setFeed("home.rss", home.replaceFirst("<item>", item("Ferry timetable changes", "12:00") + "<item>"));
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		assertRowsContain("Ferry timetable changes");

		StubServer.start().setFeed("home.rss", home.replaceFirst("<item>", item("Bridge closed for repairs", "13:00") + "<item>"));
		Rect icon = new Rect();
		activity.findViewById(R.id.slider_refresh).getGlobalVisibleRect(icon);
		long now = SystemClock.uptimeMillis();
		// Only a down event at the centre of the refresh icon's visible area is dispatched, and
		// the test relies on that event alone to start the download.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, icon.centerX(), icon.centerY(), 0));
		assertRowsContain("Bridge closed for repairs");
	}

	@Test
	public void refreshOfflineSaysNoInternetConnection() throws Exception {
		offline();
		// The log is cleared after going offline, so the assertion below catches any feed request
		// that the refresh still makes.
		StubServer.start().requests().clear();

		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);

		assertEquals("No Internet Connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(StubServer.start().requests().toString().contains("/feeds/"));
	}

	@Test
	public void failedReloadShowsTheResultInADialog() throws Exception {
		StubServer.start().respondWith("/feeds/home.rss", 500);

		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);

		// A server error must end in a dialog with the I/O failure text. The refresh icon must be
		// visible again, and the rows loaded at launch must stay in place.
		AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
		assertEquals(activity.getString(R.string.RESULT_FAIL_IO_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.slider_refresh).getVisibility());
		assertTrue(rows().contains("Evening talk at the Eiffel Tower"));
	}

	@Test
	public void backShowsThePreviousSectionsThenCloses() throws Exception {
		tap("World");
		assertShowing("World", R.id.feedview);
		tap("Photos");
		assertShowing("Photos", R.id.albumview);

		// Each Back steps one section back through what was opened, first from Photos to World and
		// then from World to Home; from Home the activity finishes.
		activity.onBackPressed();
		assertShowing("World", R.id.feedview);
		assertTrue(rows().contains("Summit ends with a climate pact"));

		activity.onBackPressed();
		assertShowing("Home", R.id.feedview);
		assertTrue(rows().contains("Evening talk at the Eiffel Tower"));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void historyOfOneStillTakesANewLocation() {
		History history = new History();
		// With room for only one location, adding a second one still returns the new location, and
		// previous then yields the first.
		history.setMaxHistory(1);
		history.add(StubServer.URL + "/feeds/home.rss", "Home", 0);
		assertEquals("World", history.add(StubServer.URL + "/feeds/world.atom", "World", 0).section);
		assertEquals("Home", history.previous().section);
	}

	@Test
	public void missingFeedShowsErrorViewAndTappingItGoesBack() throws Exception {
		StubServer.start().respondWith("/feeds/world.atom", 404);

		tap("World");
		// A 404 for the world feed changes the drawer text to the error title and shows the error
		// view with the not-found message.
		assertShowing("Aw Snap!", R.id.errorview);
		assertEquals(activity.getString(R.string.RESULT_FAIL_NOT_FOUND), text(R.id.error_text));

		// Clicking the error view returns to the section that was shown before the failing one.
		activity.findViewById(R.id.errorview).performClick();
		assertShowing("Home", R.id.feedview);
		assertTrue(rows().contains("Evening talk at the Eiffel Tower"));
	}

	@Test
	public void backOnTheErrorViewShowsThePreviousSection() throws Exception {
		StubServer.start().respondWith("/feeds/world.atom", 404);
		tap("World");
		assertShowing("Aw Snap!", R.id.errorview);

		activity.onBackPressed();
		assertShowing("Home", R.id.feedview);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void malformedFeedShowsErrorView() throws Exception {
		// The world feed is served with the body of broken.rss, and the app reports it as a bad
		// feed.
		StubServer.start().setFeed("world.atom", new String(Files.readAllBytes(Paths.get("stubs/data/feeds/broken.rss")), UTF_8));

		tap("World");
		assertShowing("Aw Snap!", R.id.errorview);
		assertEquals(activity.getString(R.string.RESULT_FAIL_BAD_FEED), text(R.id.error_text));
	}

	@Test
	public void unreachableHostShowsErrorView() throws Exception {
		// Stopping the server makes the host unreachable; the finally block starts it again so
		// that later tests find it running.
		StubServer.start().stop();
		try {
			tap("World");
			assertShowing("Aw Snap!", R.id.errorview);
			assertEquals(activity.getString(R.string.RESULT_FAIL_IO_ERROR), text(R.id.error_text));
		} finally {
			StubServer.start();
		}
	}

	@Test
	public void withoutConnectionTheErrorViewSaysSo() throws Exception {
		offline();

		tap("World");
		// When offline, the error view uses the no-connection text as both title and message, not
		// the failure titles used above.
		assertShowing("No Internet Connection", R.id.errorview);
		assertEquals("No Internet Connection", text(R.id.error_text));
	}

	@Test
	public void airplaneModeBroadcastSetsConnectionStateAndStoredFeedStillShows() throws Exception {
		tap("World");
		assertShowing("World", R.id.feedview);

		offline();
		// The airplane setting is written before the broadcast is sent, and the main looper is
		// idled so the receiver has run before the state is checked.
		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionSystem.State.AIRPLANE_MODE, SystemManager.getInstance().getConnectionSystem().getConnectionState());

		// Home was stored at launch, so opening it while offline must show its rows without any
		// feed request.
		StubServer.start().requests().clear();
		tap("Home");
		assertShowing("Home", R.id.feedview);
		assertTrue(rows().contains("Evening talk at the Eiffel Tower"));
		assertFalse(StubServer.start().requests().toString().contains("/feeds/"));

		Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		activity.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ConnectionSystem.State.CONNECTED, SystemManager.getInstance().getConnectionSystem().getConnectionState());
	}

	@Test
	public void purgerStartedByOrmSystemKeepsNewestMaxEntries() throws Exception {
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < 103; i++) {
			// Item i is published i minutes into the hour count. For i = 102 the time is 01:42, so
			// n102 is the newest item and n0 the oldest.
			items.append(item("n" + i, String.format("%02d:%02d", i / 60, i % 60)));
		}
		StubServer.start().setFeed("home.rss", "<rss><channel><title>Home</title>" + items + "</channel></rss>");
		shadowOf(activity).clickMenuItem(R.id.mnu_refresh);
		// All 103 entries are stored first, so the drop to 100 below comes from the restart and
		// not from the download.
		assertEquals(103, awaitEntryCount(103));

		ORMSystem orm = SystemManager.getInstance().getORMSystem();
		// Destroying and then re-creating the ORM system is what starts the purger on the stored
		// entries.
		orm.onDestroy(activity);
		orm.onCreate(activity);

		// max.entries of assets/system.properties
		assertEquals(100, awaitEntryCount(100));
		// Keeping the newest 100 of 103 drops n0, n1 and n2. So n2 is gone, while n3, the oldest
		// one kept, and n102 remain.
		assertNull(FeedManager.getInstance().loadEntryByUrl(StubServer.URL + "/entries/n2.html"));
		assertNotNull(FeedManager.getInstance().loadEntryByUrl(StubServer.URL + "/entries/n3.html"));
		assertNotNull(FeedManager.getInstance().loadEntryByUrl(StubServer.URL + "/entries/n102.html"));
	}

	/**
	 * An RSS item published on 15 Dec 2026 at the time (HH:mm, GMT).
	 */
	private static String item(String title, String time) {
		// The entry link is built from the title with spaces turned into dashes, so items with
		// equal titles share one link.
		return "<item><title>" + title + "</title><link>" + StubServer.URL + "/entries/" + title.replace(' ', '-')
				+ ".html</link><pubDate>Tue, 15 Dec 2026 " + time + ":00 GMT</pubDate></item>";
	}

	/**
	 * Taps the drawer's row of the section.
	 */
	private void tap(String name) {
		// Every row whose section name matches is clicked, because the loop does not stop at the
		// first match.
		ListView list = (ListView) activity.findViewById(R.id.section_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Section) list.getAdapter().getItem(i)).getSectionName().equals(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
	}

	/**
	 * Lets the app run until the drawer shows the text over the view, then checks that it does.
	 */
	private void assertShowing(String sliderText, int view) throws InterruptedException {
		// The result of the wait is ignored, and the two assertions after it report which of the
		// two conditions failed.
		AppRun.idleUntil(() -> sliderText.equals(text(R.id.slider_text)) && shown() == view, 20000);
		assertEquals(sliderText, text(R.id.slider_text));
		assertEquals(view, shown());
	}

	private void assertRowsContain(String text) throws InterruptedException {
		AppRun.idleUntil(() -> rows().contains(text), 20000);
		assertTrue(rows(), rows().contains(text));
	}

	private int awaitEntryCount(long count) throws Exception {
		// Returns the count even if the wait ran out, so the caller's equality check shows the
		// count that was actually reached.
		AppRun.idleUntil(() -> entryCount() == count, 20000);
		return (int) entryCount();
	}

	private long entryCount() {
		try {
			// Counts all stored Entity rows through the DAO of the ORM helper. The checked
			// SQLException is rethrown unchecked so this can run inside the wait's lambda.
			return SystemManager.getInstance().getORMSystem().getHelper().getDao(Entity.class).countOf();
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
	}

	private int shown() {
		// The id of the flipper's current child tells which content view is shown, such as the
		// feed list, the album grid or the error view.
		return ((ViewFlipper) activity.findViewById(R.id.main_content_flipper)).getCurrentView().getId();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String rows() {
		return AppRun.rows((AdapterView<?>) activity.findViewById(R.id.feedview));
	}

	private void offline() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes the connectivity service report a disconnected Wi-Fi network as the active
		// network.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
	}
}

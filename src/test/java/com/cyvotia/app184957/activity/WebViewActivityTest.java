/*
 * Stores the home feed through FeedManager before each test, then opens WebViewActivity for one of
 * its entries by feed address and entry address. The tests read the HTML handed to the WebView.
 * They call its WebViewClient directly with the app's link schemes for audio, map and video, and
 * with an ordinary link. Each call is checked by the toast, the started screen or the view intent
 * it produces. Whether an outside link opens depends on whether some activity resolves it, which
 * addViewer provides through the shadowed package manager.
 */
package com.cyvotia.app184957.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.media.audio.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/**
 * The entry screen for entries of the home feed stored the way the app stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppRun {

	private static final String HOME = StubServer.URL + "/feeds/home.rss";

	private Context context;

	@Before
	public void storeHomeFeed() throws Exception {
		// Called so that the server is running before the feed is stored.
		StubServer.start();
		context = RuntimeEnvironment.getApplication();
		// The system manager is created before its ORM system, and both are created before
		// updateFeed stores the feed.
		SystemManager.getInstance().onCreate(context);
		SystemManager.getInstance().getORMSystem().onCreate(context);
		FeedManager.getInstance().updateFeed(context, HOME, null);
		// Robolectric does not create bound services: hand out the audio service's binder as Android would
		AudioService audio = Robolectric.setupService(AudioService.class);
		// Bindings to AudioService then receive this instance's binder, so the audio link reaches
		// a working service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, AudioService.class), audio.onBind(null));
	}

	@Test
	public void showsEntryAndHandlesAudioMapAndOtherLinks() {
		WebViewActivity activity = start(HOME, "http://127.0.0.1:18957/entries/home-1.html");
		WebView webView = (WebView) activity.findViewById(R.id.feed_entry_webview);

		String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("Evening talk at the Eiffel Tower"));
		assertTrue(html.contains("under the Eiffel Tower"));
		// The first entry has audio and a map point but no video, so only the audio and map link
		// schemes appear in its page.
		assertTrue(html.contains("playaudio://"));
		assertTrue(html.contains("showmap://"));
		assertFalse(html.contains("playvideo://"));

		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Registers the talk's media with the shadowed MediaPlayer so the media can be loaded;
		// playback is then confirmed by the started toast.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:18957/media/talk.mp3"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		client.shouldOverrideUrlLoading(webView, "playaudio://audio");
		// Runs the queued main-thread work before the toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.audio_service_started), ShadowToast.getTextOfLatestToast());

		client.shouldOverrideUrlLoading(webView, "showmap://map");
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("48.8584", map.getStringExtra("lat"));
		assertEquals("2.2945", map.getStringExtra("long"));
		assertEquals("Evening talk at the Eiffel Tower", map.getStringExtra("caption"));

		String link = "http://127.0.0.1:18957/entries/market.html";
		client.shouldOverrideUrlLoading(webView, link);
		// No activity resolves the link yet, so the screen shows the link error toast instead of
		// starting anything.
		assertEquals(context.getString(R.string.url_link_error_message), ShadowToast.getTextOfLatestToast());

		addViewer(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		// The same link, now with a resolving activity registered, starts a view intent for it.
		client.shouldOverrideUrlLoading(webView, link);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link, view.getDataString());
	}

	@Test
	public void videoLinkOpensPlayer() {
		WebViewActivity activity = start(HOME, "http://127.0.0.1:18957/entries/home-2.html");
		WebView webView = (WebView) activity.findViewById(R.id.feed_entry_webview);
		Intent player = new Intent(Intent.ACTION_VIEW);
		// Registers a viewer for the clip's address and video type, which is the form of intent
		// the video link is expected to start.
		player.setDataAndType(Uri.parse("http://127.0.0.1:18957/media/clip.mp4"), "video/*");
		addViewer(player);

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "playvideo://video");

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("video/*", started.getType());
		assertEquals("http://127.0.0.1:18957/media/clip.mp4", started.getDataString());
	}

	@Test
	public void entryWithoutLinkSharesAndOpensItsGuid() throws Exception {
		String feed = StubServer.URL + "/feeds/guid.rss";
		String guid = "http://127.0.0.1:18957/entries/guid-only.html";
		// This item has a guid but no link, so sharing and opening must fall back to the guid.
		StubServer.start().setFeed("guid.rss", "<rss version='2.0'><channel><title>G</title><item><title>Guid only</title>"
				+ "<guid>" + guid + "</guid><description>No link</description></item></channel></rss>");
		FeedManager.getInstance().updateFeed(context, feed, null);
		WebViewActivity activity = start(feed, guid);

		shadowOf(activity).clickMenuItem(R.id.mnu_share);
		// Share starts a chooser. The share intent itself is the chooser's EXTRA_INTENT, and its
		// text is the share_content string followed by the guid.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(context.getString(R.string.share_content) + guid, share.getStringExtra(Intent.EXTRA_TEXT));

		shadowOf(activity).clickMenuItem(R.id.mnu_link);
		// Opening the link fails with the toast until a viewer is registered for the guid; after
		// that it starts a view of the guid.
		assertEquals(context.getString(R.string.url_link_error_message), ShadowToast.getTextOfLatestToast());
		addViewer(new Intent(Intent.ACTION_VIEW, Uri.parse(guid)));
		shadowOf(activity).clickMenuItem(R.id.mnu_link);
		assertEquals(guid, shadowOf(activity).getNextStartedActivity().getDataString());
	}

	private WebViewActivity start(String feedUrl, String entryUrl) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", feedUrl);
		intent.putExtra("entry_url", entryUrl);
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		// Idling the main looper lets the work queued during setup finish before the tests inspect
		// the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Makes some installed activity resolve the intent. */
	private void addViewer(Intent intent) {
		// Builds the minimal ResolveInfo that the shadowed package manager will return for this
		// intent.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.ViewerActivity";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = "viewer";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
	}
}

/*
 * Runs FeedManager, FeedEntryPurger, FallbackDownloader and FeedCache against feeds served by the
 * stub server and stored through ORMSystem in test mode. setUp recreates the system manager and
 * the ORM before each test. update() replaces the body served under one fixed feed name and calls
 * updateFeed on its URL, so several calls in one test act like the same feed changing over time.
 * titles() reads the stored entries back in the order loadByFeed returns them.
 */
package com.cyvotia.app184957.feed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.components.FeedEntity;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.feed.cache.CacheFeedRef;
import com.cyvotia.app184957.feed.cache.FeedCache;
import com.cyvotia.app184957.feed.provider.FeedCacheProvider;
import com.cyvotia.app184957.feed.reader.CyvoTiaFeedReader;
import com.cyvotia.app184957.net.AbstractDownloader;
import com.cyvotia.app184957.net.FallbackDownloader;
import com.cyvotia.app184957.net.GetResult;
import com.cyvotia.app184957.net.URLDownloader;
import com.cyvotia.app184957.systems.ORMSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Storing feeds downloaded from the stub server, and purging the stored entries.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedManagerTest extends AppRun {

	private static final String URL = StubServer.URL + "/feeds/feedmanager-test.rss";

	private final Context context = RuntimeEnvironment.getApplication();
	private final FeedManager manager = FeedManager.getInstance();

	@Before
	public void setUp() throws Exception {
		SystemManager.getInstance().onCreate(context);
		ORMSystem orm = SystemManager.getInstance().getORMSystem();
		orm.setTestMode(true);
		orm.onCreate(context);
	}

	/**
	 * An item published on the given day (1 to 4) of May 2010.
	 */
	private static String item(String id, String title, int day) {
		// day picks the weekday name at index day - 1 of a four-entry array and gets one leading
		// zero, so only 1 to 4 are valid. The link ends in the id, and entries are later looked up
		// by that link.
		return "<item><title>" + title + "</title><link>http://host/" + id + "</link><pubDate>"
				+ new String[] { "Sat", "Sun", "Mon", "Tue" }[day - 1] + ", 0" + day + " May 2010 12:00:00 GMT</pubDate></item>";
	}

	private Feed update(String... items) throws Exception {
		// Sets the served body before every update, so the manager always downloads the items
		// given here.
		StubServer.start().setFeed("feedmanager-test.rss", "<rss><channel><title>Test</title>" + String.join("", items) + "</channel></rss>");
		return manager.updateFeed(context, URL, null).getData();
	}

	private String titles() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (Entity entry : manager.loadByFeed(manager.loadFeedByUrl(URL))) {
			sb.append(entry.getTitle()).append(';');
		}
		return sb.toString();
	}

	@Test
	public void mergesChangedFeed() throws Exception {
		update(item("a", "A", 1), item("b", "B", 2), item("c", "C", 3));
		Integer id = manager.loadFeedByUrl(URL).getId();

		// d is new, b is gone, a has a new title
		update(item("d", "D", 4), item("a", "A2", 1), item("c", "C", 3));

		// Entries come back newest first by day (4, 3, 1). The entry for b is deleted, and a's
		// entry now has the new title. The feed row keeps its id and no second Feed row is
		// created.
		assertEquals("D;C;A2;", titles());
		assertNull(manager.loadEntryByUrl("http://host/b"));
		assertEquals(id, manager.loadFeedByUrl(URL).getId());
		assertEquals(1, SystemManager.getInstance().getORMSystem().getHelper().getDao(Feed.class).countOf());
	}

	@Test
	public void purgerKeepsNewestEntries() throws Exception {
		// The days are 1, 3 and 2, so insertion order differs from date order. purge(2) keeps B
		// (day 3) and C (day 2) and removes A, the oldest, whatever order the items came in.
		update(item("a", "A", 1), item("b", "B", 3), item("c", "C", 2));

		new FeedEntryPurger(context).purge(2);

		assertEquals("B;C;", titles());
		assertNull(manager.loadEntryByUrl("http://host/a"));
		assertEquals(2, SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class).countOf());
	}

	@Test
	public void fallbackAfterAPartialBodyHoldsOnlyTheWholeBody() throws Exception {
		String feed = "<rss><channel><title>Fallback</title>" + item("f", "Whole", 1) + "</channel></rss>";
		StubServer.start().setFeed("fallback-test.rss", feed);
		// Reports success, but its stream returns the first 20 characters of the feed and then
		// throws IOException, like a connection cut off in the middle of the body.
		AbstractDownloader breaksOff = new AbstractDownloader(context) {
			public GetResult get(String url, IMessageCallback callback) {
				GetResult result = new GetResult();
				result.result = Result.RESULT_SUCCESS;
				result.stream = new SequenceInputStream(new ByteArrayInputStream(feed.substring(0, 20).getBytes(UTF_8)), new InputStream() {
					public int read() throws IOException {
						throw new IOException("connection reset");
					}
				});
				return result;
			}
			public void init(Context context) { }
			public void destroy(Context context) { }
		};

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// FallbackDownloader is given breaksOff first and URLDownloader second. Output equal to
		// exactly the full feed shows that the 20 characters from the broken attempt are not left
		// in front of the body from the second one.
		assertEquals(Result.RESULT_SUCCESS, new FallbackDownloader(breaksOff, new URLDownloader(context)).get(StubServer.URL + "/feeds/fallback-test.rss", out, null));
		assertEquals(feed, out.toString("UTF-8"));
	}

	@Test
	public void cachedFeedFileYoungerThanMaxLifeIsNotExpired() throws Exception {
		// Reflection reaches the private properties of the SystemConfig singleton to set
		// feed.max.life. The finally block calls init again to reload them for later tests.
		Properties settings = (Properties) field(SystemConfig.class, "properties").get(SystemConfig.getInstance());
		settings.setProperty("feed.max.life", "1");
		FeedCache cache = new FeedCache(context);
		try {
			cache.init(context);
			cache.setFeedProvider(new FeedCacheProvider(new CyvoTiaFeedReader(), SystemManager.getInstance().getFeedSystem().getFeedDownloader()));
			CacheFeedRef ref = new CacheFeedRef();
			ref.setUrl(URL);
			cache.put(URL, ref);
			// The file is written just now, so its age is below the max life. RESULT_SUCCESS_FILE
			// shows loadData served the file without downloading.
			Files.write(ref.getFile(context).toPath(), ("<rss><channel><title>Kept</title>" + item("k", "Kept", 1) + "</channel></rss>").getBytes(UTF_8));

			// An expired file would be downloaded again
			assertEquals(Result.RESULT_SUCCESS_FILE, ref.loadData(context, null));
		} finally {
			cache.destroy(context);
			SystemConfig.getInstance().init(context);
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}

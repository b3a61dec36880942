/*
 * Tests TTLCache with a small ICacheable that records the key it was put under and the flag passed
 * to its removal hook. setUp builds a fresh cache with 3 as its second constructor argument and
 * initialises it, and tearDown destroys it, so no cache state carries from one test to the next.
 * The tests cover per-entry expiry, the background reaper with pause and resume, eviction by byte
 * and count capacity, and creating missing entries through a factory.
 */
package com.cyvotia.app184957.cache;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TTLCacheTest {

	/** Records the hooks the cache calls. */
	static class Item implements ICacheable<String> {
		final String key;
		final long size;
		String putKey;
		/**
		 * Null until onRemove runs. The tests show it becomes TRUE when the cache drops the entry
		 * for expiry or capacity, and FALSE when clear removes it.
		 */
		Boolean removedWith;

		Item(String key, long size) { this.key = key; this.size = size; }
		public boolean onGet(Context context) { return true; }
		public boolean onPut(Context context, String cacheKey) { putKey = cacheKey; return true; }
		public boolean onRemove(Context context, boolean forGC) { removedWith = forGC; return true; }
		public long getSizeInBytes(Context context) { return size; }
		public String getKey() { return key; }
	}

	private Context context;
	private TTLCache<String, Item> cache;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		cache = new TTLCache<String, Item>(context, 3);
		cache.init(context);
	}

	@After
	public void tearDown() {
		cache.destroy(context);
	}

	@Test
	public void entryIsGoneAfterItsTTL() throws Exception {
		Item a = new Item("a", 0);
		// "a" gets a 30 ms lifetime and "b" uses the default, so after the 60 ms sleep only "a"
		// has passed its TTL.
		cache.put("a", a, 30);
		cache.put("b", new Item("b", 0));
		Thread.sleep(60);

		// Reading the expired key returns null and calls its removal hook with true, while "b" is
		// still served.
		assertNull(cache.get("a"));
		assertEquals(Boolean.TRUE, a.removedWith);
		assertEquals("b", cache.get("b").getKey());
	}

	@Test
	public void reaperRemovesExpiredEntriesOnlyWhileNotPaused() throws Exception {
		Item a = new Item("a", 0);
		cache.put("a", a, 10);
		// The cache is paused before the reap cycle drops to 20 ms. The 150 ms sleep then spans
		// several cycles, yet "a", long expired, must still be there.
		cache.pause();
		cache.setReapCycle(20);
		Thread.sleep(150);
		assertEquals(keys("a"), cache.keySet());

		cache.resume();
		// Polls up to 50 times at 20 ms, about one second, instead of one fixed sleep, because the
		// reaper runs on its own schedule.
		for (int i = 0; i < 50 && !cache.keySet().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(cache.keySet().isEmpty());
		assertEquals(Boolean.TRUE, a.removedWith);
	}

	@Test
	public void byteAndCountCapacityDropTheOldest() {
		cache.setMaxCapacityBytes(100);
		Item a = new Item("a", 40);
		cache.put("a", a);
		cache.put("b", new Item("b", 40));
		cache.put("c", new Item("c", 40));
		// Trace: 40 + 40 = 80 bytes fit. Adding "c" makes 120 > 100, so the oldest entry "a" is
		// dropped and 80 bytes remain.
		assertEquals(keys("b", "c"), cache.keySet());
		assertEquals(Boolean.TRUE, a.removedWith);

		// Bytes now stay within 100 (b, c, d = 90, then plus e = 100). But "e" is a fourth entry,
		// more than the count of 3 from setUp, so the oldest entry "b" goes.
		cache.put("d", new Item("d", 10));
		cache.put("e", new Item("e", 10));
		assertEquals(keys("c", "d", "e"), cache.keySet());
	}

	@Test
	public void getOfAnAbsentKeyPutsTheFactoryMadeEntry() {
		cache.setObjectFactory(new ICacheableFactory<String, Item>() {
			public Item create(String key) { return new Item(key, 0); }
		});

		// A get on a key that was never put makes the factory create the item, which is then put
		// under that same key, as putKey shows.
		Item made = cache.get("http://127.0.0.1:18957/images/x.jpg");
		assertEquals("http://127.0.0.1:18957/images/x.jpg", made.putKey);
		assertSame(made, cache.get("http://127.0.0.1:18957/images/x.jpg"));

		// clear removes entries with forGC false, unlike expiry and capacity eviction.
		cache.clear();
		assertEquals(Boolean.FALSE, made.removedWith);
	}

	private static LinkedHashSet<String> keys(String... keys) {
		return new LinkedHashSet<String>(Arrays.asList(keys));
	}
}

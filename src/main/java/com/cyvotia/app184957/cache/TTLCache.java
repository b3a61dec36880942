/*
 * Caches ICacheable objects by key, each with its own expiry time, in a LinkedHashMap kept in
 * insertion order. put, get and the background reaper all change the same map under the cache's
 * lock. store re-inserts a key at the end, so a re-put entry counts as newest, and trim then
 * evicts from the front. get removes an expired entry itself, so expiry holds even when no reaper
 * runs, and can create missing entries through the factory. The reaper starts only after init;
 * setReapCycle takes effect whether it is called before or after init.
 */
package com.cyvotia.app184957.cache;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A cache whose entries live for a time-to-live. A reaper removes expired entries every reap cycle
 * while the cache is not paused, and entries past the count or byte capacity are dropped oldest
 * first. Values <= 0 for a TTL, reap cycle or capacity mean none.
 *
 * Removal flags passed to ICacheable.onRemove: expiry and eviction pass true (free memory and the
 * files on disk); clear, destroy and replacement pass false (the disk copy stays for the saved
 * cache index).
 *
 * @param <K> The key type
 * @param <E> The cached object type
 */
public class TTLCache<K extends Comparable<K>, E extends ICacheable<K>> {

	/**
	 * Replaced by init; the context passed to every ICacheable callback.
	 */
	protected Context context;

	/**
	 * Entries in put order, so the first one is the oldest.
	 */
	private final LinkedHashMap<K, TTLEntry<E>> entries;

	/**
	 * Zero or less means no limit on the entry count.
	 */
	private final int maxCapacity;
	private long maxCapacityBytes = -1;
	private long defaultTTL = -1;
	private long reapCycle = -1;
	private boolean paused = false;

	private ICacheableFactory<K, E> objectFactory;

	/**
	 * Null until init and again after destroy; scheduleReaper does nothing while it is null.
	 */
	private Timer reaper;
	private TimerTask reapTask;

	public TTLCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.entries = new LinkedHashMap<K, TTLEntry<E>>(initialCapacity);
		this.maxCapacity = maxCapacity;
	}

	public TTLCache(Context context, int maxCapacity) {
		this(context, 16, maxCapacity);
	}

	public TTLCache(Context context) {
		this(context, 16, -1);
	}

	/**
	 * Starts the reaper thread.
	 */
	public synchronized void init(Context context) {
		this.context = context;
		// A daemon timer thread, so the reaper does not keep the process alive on its own.
		reaper = new Timer("TTLCache reaper", true);
		scheduleReaper();
	}

	/**
	 * Stops the reaper and empties the cache, keeping the disk copies of the entries.
	 */
	public synchronized void destroy(Context context) {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
			reapTask = null;
		}
		removeAll(context);
	}

	/**
	 * Returns the live entry for the key. An absent or expired key gets a new entry from the
	 * object factory when one is set, else null.
	 */
	public synchronized E get(K key) {
		TTLEntry<E> entry = entries.get(key);

		if (entry != null && entry.isExpired()) {
			entries.remove(key);
			// An expired entry found by get is treated like a reaper expiry and passes true to
			// onRemove.
			entry.object.onRemove(context, true);
			entry = null;
		}

		if (entry == null) {
			if (objectFactory == null) {
				return null;
			}
			// The new object is stored with the default TTL and returned even if trim evicts it
			// straight away, because put's result is not checked.
			E object = objectFactory.create(key);
			put(key, object);
			return object;
		}

		// onGet is called only for a hit, not for an object the factory just created.
		entry.object.onGet(context);
		return entry.object;
	}

	/**
	 * Puts the object with the default TTL.
	 * @return true if the object is in the cache afterwards
	 */
	public synchronized boolean put(K key, E object) {
		return store(key, object, defaultTTL);
	}

	/**
	 * Puts the object to live for ttl milliseconds (no expiry when <= 0).
	 * @return true if the object is in the cache afterwards
	 */
	public synchronized boolean put(K key, E object, long ttl) {
		return store(key, object, ttl);
	}

	/**
	 * Removes every entry, keeping the disk copies.
	 */
	public synchronized void clear() {
		removeAll(context);
	}

	/**
	 * @return a copy of the keys, oldest first
	 */
	public synchronized Set<K> keySet() {
		return new LinkedHashSet<K>(entries.keySet());
	}

	public synchronized void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public synchronized void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * Sets the reaper's period in milliseconds and reschedules a running reaper.
	 */
	public synchronized void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
		scheduleReaper();
	}

	public synchronized void setObjectFactory(ICacheableFactory<K, E> objectFactory) {
		this.objectFactory = objectFactory;
	}

	/**
	 * Holds the reaper until resume.
	 */
	public synchronized void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
	}

	private boolean store(K key, E object, long ttl) {
		// Removing first is needed because LinkedHashMap keeps a re-put key in its old position;
		// this moves the key to the end as the newest entry.
		TTLEntry<E> old = entries.remove(key);
		// Re-putting the same object keeps its data; only a different object under the same key is
		// notified.
		if (old != null && old.object != object) {
			// A replaced object shares its key, and so its file, with the new one
			old.object.onRemove(context, false);
		}
		entries.put(key, new TTLEntry<E>(object, ttl));
		object.onPut(context, key);
		trim();
		// False when trim evicted the new entry itself. For example, with a 100-byte limit, an
		// older 60-byte entry and a new 150-byte one: the total of 210 drops the older entry, 150
		// is still over the limit, so the new entry goes too.
		return entries.containsKey(key);
	}

	/**
	 * Drops the oldest entries while the count or byte capacity is exceeded.
	 */
	private void trim() {
		// Sizes are summed only when a byte limit is set, because the count limit does not need
		// them.
		long bytes = 0;
		if (maxCapacityBytes > 0) {
			for (TTLEntry<E> entry : entries.values()) {
				bytes += entry.object.getSizeInBytes(context);
			}
		}

		Iterator<TTLEntry<E>> it = entries.values().iterator();
		// Evicts from the oldest entry; with maxCapacity 3 and four entries, only the first entry
		// is removed.
		while (it.hasNext() && ((maxCapacity > 0 && entries.size() > maxCapacity)
				|| (maxCapacityBytes > 0 && bytes > maxCapacityBytes))) {
			E oldest = it.next().object;
			if (maxCapacityBytes > 0) {
				bytes -= oldest.getSizeInBytes(context);
			}
			it.remove();
			oldest.onRemove(context, true);
		}
	}

	private synchronized void reap() {
		// A paused cache skips the whole pass, including the trim.
		if (paused) {
			return;
		}
		Iterator<TTLEntry<E>> it = entries.values().iterator();
		while (it.hasNext()) {
			TTLEntry<E> entry = it.next();
			if (entry.isExpired()) {
				it.remove();
				entry.object.onRemove(context, true);
			}
		}
		// Sizes grow as entries load their data after the put
		trim();
	}

	private void removeAll(Context context) {
		for (TTLEntry<E> entry : entries.values()) {
			entry.object.onRemove(context, false);
		}
		entries.clear();
	}

	private void scheduleReaper() {
		if (reaper == null) {
			return;
		}
		if (reapTask != null) {
			// Cancelling the old task keeps only one schedule running after the cycle changes.
			reapTask.cancel();
			reapTask = null;
		}
		if (reapCycle > 0) {
			reapTask = new TimerTask() {
				@Override
				public void run() {
					reap();
				}
			};
			// The first pass runs one cycle after scheduling, then repeats with a delay of
			// reapCycle between passes.
			reaper.schedule(reapTask, reapCycle, reapCycle);
		}
	}

	private static final class TTLEntry<E> {
		final E object;
		final long expiresAt;

		TTLEntry(E object, long ttl) {
			this.object = object;
			// A TTL of zero or less gives Long.MAX_VALUE, which never expires. A TTL of 60000 set
			// at time T expires at exactly T+60000, because isExpired uses >=.
			this.expiresAt = (ttl > 0) ? System.currentTimeMillis() + ttl : Long.MAX_VALUE;
		}

		boolean isExpired() {
			return System.currentTimeMillis() >= expiresAt;
		}
	}
}

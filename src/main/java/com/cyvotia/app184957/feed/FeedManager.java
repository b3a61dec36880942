/*
 * Drives feed display and refresh. loadFeed and loadAlbum show the loading view and ask the feed
 * store, while updateFeedAsync downloads on an AsyncTask and updateFeed merges the parsed feed
 * into the database. Every load or update first hands its callback to replaceCallBack, which
 * cancels the previous one under the instance lock. store runs in one ORMLite transaction: it
 * writes the Feed row, removes duplicate entries by url and passes them to FeedEntryMerger. Reads
 * go through linkedUrls, which walks the FeedEntity links in id order, and NEWEST_FIRST sorts what
 * it returns.
 */
package com.cyvotia.app184957.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.CyvoTiaException;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.event.IMessageCallback;
import com.cyvotia.app184957.feed.callback.FeedLoadCallBack;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.components.FeedEntity;
import com.cyvotia.app184957.feed.provider.FeedProviderResult;
import com.cyvotia.app184957.orm.EntityMerger;
import com.cyvotia.app184957.orm.MergeResult;
import com.cyvotia.app184957.provider.SimpleUrlProvidable;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.systems.ViewSystem;
import com.cyvotia.app184957.util.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Shows feeds in the list and album views, downloads them and keeps them in the database: one Feed
 * row per url, the entries in the Entity table and a FeedEntity row linking each entry to its
 * feed. Entries are listed newest first, the order FeedEntryPurger keeps them by.
 */
public final class FeedManager {

	/**
	 * Newest first by pubdate, then by dateCreated; missing dates sort last, as NULLs do in
	 * SQLite's descending order.
	 */
	static final Comparator<Entity> NEWEST_FIRST = new Comparator<Entity>() {
		@Override
		public int compare(Entity a, Entity b) {
			// Pubdate decides first; dateCreated only breaks ties, e.g. between two entries whose
			// pubdates are equal or both missing.
			int order = compareDesc(a.getPubdate(), b.getPubdate());
			return order != 0 ? order : compareDesc(a.getDateCreated(), b.getDateCreated());
		}

		private int compareDesc(Date a, Date b) {
			if (a == null || b == null) {
				// A missing date ranks after any present one. compare(null, d) gives 1, so the
				// null side sorts later, and two nulls tie at 0.
				return a == b ? 0 : (a == null ? 1 : -1);
			}
			// The arguments are swapped for descending order, so the later date gives a negative
			// result and comes first.
			return b.compareTo(a);
		}
	};

	private static final FeedManager instance = new FeedManager();

	/**
	 * The callback of the latest load or update; a newer one cancels it so a late result cannot
	 * replace the view the user moved to.
	 */
	private FeedLoadCallBack lastCallBack;

	private FeedManager() {
	}

	public static FeedManager getInstance() {
		return instance;
	}

	/**
	 * Shows the loading view, then the feed in the list view (message 10001) or the error view
	 * (10006, 10008 without connection) once the feed store has it.
	 */
	public void loadFeed(BaseActivity source, String url, String section, boolean addToHistory) {
		load(source, url, section, R.id.feedview, 10001, addToHistory);
	}

	/**
	 * As loadFeed, into the album grid (message 10003).
	 */
	public void loadAlbum(BaseActivity source, String url, String section, boolean addToHistory) {
		load(source, url, section, R.id.albumview, 10003, addToHistory);
	}

	private void load(BaseActivity source, String url, String section, int viewId, int loadedMessage, boolean addToHistory) {
		SystemManager.getInstance().getViewSystem().showView(ViewSystem.LOADING);
		FeedLoadCallBack callBack = new FeedLoadCallBack(source, url, section, viewId, R.id.slider, loadedMessage, 10006, addToHistory);
		// The previous request is cancelled before this one is handed to the store, so a late
		// result from it cannot follow this one onto the screen.
		replaceCallBack(callBack);
		SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, callBack);
	}

	/**
	 * Downloads and stores the feed in the background. The callback gets onCompleteImmediate on
	 * the background thread and onCompleteUI on the UI thread when the feed was read, else onError
	 * on the UI thread with the failure's result code.
	 */
	public void updateFeedAsync(BaseActivity source, String url, FeedLoadCallBack callBack) {
		replaceCallBack(callBack);
		new UpdateFeedTask(source, callBack).execute(url);
	}

	/**
	 * Synchronized so that cancelling the old callback and storing the new one happen as one step,
	 * and two callers cannot both keep a live callback.
	 */
	private synchronized void replaceCallBack(FeedLoadCallBack callBack) {
		if (lastCallBack != null) {
			lastCallBack.cancel();
		}
		lastCallBack = callBack;
	}

	/**
	 * Downloads the feed through the FeedSystem's provider and, when it was read, merges it into
	 * the database. The result carries the parsed feed as its data (null when the download or the
	 * parsing failed, with the failure's code).
	 */
	public FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) throws SQLException {
		// The same callback goes to the provider and, as an IMessageCallback, on to the merge in
		// store.
		FeedProviderResult result = SystemManager.getInstance().getFeedSystem().getProvider()
				.getData(context, new SimpleUrlProvidable(url), callback);
		// Only a parsed feed is stored. A failed download leaves the database untouched, and the
		// caller reads the failure code from the result.
		if (result.getData() != null) {
			store(result.getData(), callback);
		}
		return result;
	}

	/**
	 * Writes the Feed row (found by url, keeping its generated id) and merges the entries, all in
	 * one transaction.
	 */
	private void store(final Feed feed, final IMessageCallback callback) throws SQLException {
		// Everything below commits together. An exception also undoes the Feed row change, so a
		// feed is never left marked as updated over a half-merged entry set.
		TransactionManager.callInTransaction(SystemManager.getInstance().getORMSystem().getHelper().getConnectionSource(),
				new Callable<Void>() {
					@Override
					public Void call() throws SQLException {
						// Looked up by url inside the transaction. Copying its id makes update
						// overwrite that row instead of creating a second Feed for the same url.
						Feed stored = loadFeedByUrl(feed.getUrl());
						// lastUpdated is set on every successful store, even when no entry
						// changed.
						feed.setLastUpdated(new Date());
						if (stored == null) {
							feedDao().create(feed);
						} else {
							feed.setId(stored.getId());
							feedDao().update(feed);
						}

						// Entries without a url cannot be stored; a repeated url is stored once.
						Map<String, Entity> entries = new LinkedHashMap<String, Entity>();
						if (feed.getEntries() != null) {
							for (Entity entry : feed.getEntries()) {
								if (!StringUtils.isEmpty(entry.getUrl())) {
									// On a repeated url, put replaces the value but keeps the
									// first position. For example, urls a, b, a give [a (second
									// copy), b].
									entries.put(entry.getUrl(), entry);
								}
							}
						}
						MergeResult merged = new FeedEntryMerger(feed).merge(entries.values(), callback);
						LogSystem.getLogger().info("Feed [" + feed.getUrl() + "] stored: " + merged.created + " new, "
								+ merged.updated + " updated, " + merged.deleted + " removed entries");
						return null;
					}
				});
	}

	/**
	 * @return the stored feed without its entries, or null
	 */
	public Feed loadFeedByUrl(String url) throws SQLException {
		// url is not the Feed's id, so a query is needed; queryForFirst gives null when no row
		// matches.
		return feedDao().queryForFirst(feedDao().queryBuilder().where().eq("url", url).prepare());
	}

	/**
	 * @return the feed's stored entries, newest first (ties in the order they were first stored)
	 */
	public List<Entity> loadByFeed(Feed feed) throws SQLException {
		// Each link's entry is fetched by its url key. A link whose Entity row is gone is skipped,
		// so the list holds no nulls.
		List<Entity> entries = new ArrayList<Entity>();
		for (String url : linkedUrls(feed)) {
			Entity entry = entityDao().queryForId(url);
			if (entry != null) {
				entries.add(entry);
			}
		}
		// Collections.sort is stable, so entries with equal dates keep the link order from
		// linkedUrls.
		Collections.sort(entries, NEWEST_FIRST);
		return entries;
	}

	public Entity loadEntryByUrl(String url) throws SQLException {
		return entityDao().queryForId(url);
	}

	/**
	 * Urls of the entries linked to the feed, in the order the links were made.
	 */
	private Set<String> linkedUrls(Feed feed) throws SQLException {
		// A set, so a url linked twice to the same feed is returned once.
		Set<String> urls = new LinkedHashSet<String>();
		for (FeedEntity link : linkDao().queryBuilder().orderBy("id", true).where().eq("feed_id", feed.getId()).query()) {
			urls.add(link.getEntity().getUrl());
		}
		return urls;
	}

	private Dao<Feed, Integer> feedDao() throws SQLException {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(Feed.class);
	}

	private Dao<Entity, String> entityDao() throws SQLException {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(Entity.class);
	}

	private Dao<FeedEntity, Integer> linkDao() throws SQLException {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(FeedEntity.class);
	}

	/**
	 * Merges a feed's entries against those linked to it. New entries get a row (or take over the
	 * row another feed made for the same url) and a link; entries the feed no longer has lose their
	 * link, and their row when no other feed links to it. A database failure aborts the merge
	 * and rolls the transaction back.
	 */
	private final class FeedEntryMerger extends EntityMerger<Entity, String> {
		private final Feed feed;
		/**
		 * One timestamp per merge. Every entry written in this store gets the same dateModified,
		 * and new ones the same dateCreated.
		 */
		private final Date now = new Date();

		FeedEntryMerger(Feed feed) {
			this.feed = feed;
		}

		@Override
		public Collection<String> getMatchingIdentifiers(Collection<Entity> external) {
			// Links are queried once per call. An external url matches only when this feed already
			// links to it, not when only another feed does.
			Collection<String> stored = getAllIdentifiers();
			List<String> matching = new ArrayList<String>();
			for (Entity entry : external) {
				if (stored.contains(entry.getUrl())) {
					matching.add(entry.getUrl());
				}
			}
			return matching;
		}

		@Override
		public Collection<String> getAllIdentifiers() {
			try {
				return linkedUrls(feed);
			} catch (SQLException e) {
				throw failure(e);
			}
		}

		@Override
		public boolean delete(String url) {
			try {
				DeleteBuilder<FeedEntity, Integer> unlink = linkDao().deleteBuilder();
				// Removes only this feed's link to the url; links from other feeds stay.
				unlink.where().eq("feed_id", feed.getId()).and().eq("entity_id", url);
				int removed = linkDao().delete(unlink.prepare());
				// The row goes only when no feed links to the url any more, so an entry shared by
				// two feeds survives until both drop it.
				if (linkDao().queryForEq("entity_id", url).isEmpty()) {
					entityDao().deleteIds(Collections.singleton(url));
				}
				// True only when a link was removed; deleting the row alone does not count.
				return removed > 0;
			} catch (SQLException e) {
				throw failure(e);
			}
		}

		@Override
		public int delete(Collection<String> urls) {
			int count = 0;
			for (String url : urls) {
				if (delete(url)) {
					count++;
				}
			}
			return count;
		}

		@Override
		public int create(Collection<Entity> external) {
			try {
				for (Entity entry : external) {
					// The row is saved before the link so the link refers to an existing row. If
					// another feed already made the row, createOrUpdate overwrites it and save
					// keeps its dateCreated.
					save(entry);
					linkDao().create(new FeedEntity(feed, entry));
				}
				// Reports every entry as created. A failure throws before returning rather than
				// giving a partial count.
				return external.size();
			} catch (SQLException e) {
				throw failure(e);
			}
		}

		@Override
		public int update(Collection<Entity> external) {
			try {
				for (Entity entry : external) {
					// Only the row is written here; no link is created.
					save(entry);
				}
				return external.size();
			} catch (SQLException e) {
				throw failure(e);
			}
		}

		/**
		 * Writes the entry's row; a row already there keeps its creation date.
		 */
		private void save(Entity entry) throws SQLException {
			// The stored row is read first to carry its dateCreated over; createOrUpdate then
			// inserts or overwrites by the url key.
			Entity stored = entityDao().queryForId(entry.getUrl());
			entry.setDateCreated(stored != null ? stored.getDateCreated() : now);
			entry.setDateModified(now);
			entityDao().createOrUpdate(entry);
		}

		/**
		 * The merger's methods cannot throw SQLException; the transaction turns this back into one.
		 */
		private IllegalStateException failure(SQLException e) {
			return new IllegalStateException("Storing the entries of feed [" + feed.getUrl() + "] failed", e);
		}
	}

	/**
	 * Runs updateFeed in the background and reports to the callback like DBFeedStore's task.
	 */
	private final class UpdateFeedTask extends AsyncTask<String, Void, Integer> {
		private final Context context;
		private final FeedLoadCallBack callBack;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask orders the two calls, so
		 * no locking is added.
		 */
		private Feed feed;
		private Exception error;

		UpdateFeedTask(Context context, FeedLoadCallBack callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		protected Integer doInBackground(String... urls) {
			int result = Result.RESULT_FAIL_INTERNAL_ERROR;
			try {
				FeedProviderResult fpr = updateFeed(context, urls[0], callBack);
				result = fpr.getResult();
				feed = fpr.getData();
				if (feed != null) {
					// Runs on the background thread before onPostExecute, when the feed is already
					// stored.
					callBack.onCompleteImmediate(feed, Result.SUCCESS);
				} else {
					// A null feed without an exception becomes an error carrying the decoded
					// result code, so onError gets an exception in this case too.
					error = new CyvoTiaException("Feed [" + urls[0] + "] was not updated: " + Result.decode(result));
				}
			} catch (Exception e) {
				error = e;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (feed != null) {
				callBack.onCompleteUI(feed, Result.SUCCESS);
			} else {
				callBack.onError(error, result);
			}
		}
	}
}

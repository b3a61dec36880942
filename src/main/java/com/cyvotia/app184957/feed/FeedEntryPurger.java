/*
 * Trims feed entries to a fixed count. purge fetches only the URL of every Entity, sorted newest
 * first, collects the URLs past the first maxEntries, and for each one deletes its FeedEntity link
 * rows and then the entity. The helper is taken once at construction from
 * SingletonOpenHelperManager.
 */
package com.cyvotia.app184957.feed;

import android.content.Context;

import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.FeedEntity;
import com.cyvotia.app184957.orm.SingletonOpenHelperManager;
import com.cyvotia.app184957.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the database small: only the newest entries stay, in the order FeedManager lists them
 * (pubdate, then dateCreated, newest first).
 */
public class FeedEntryPurger {

	private final OrmLiteSqliteOpenHelper helper;

	public FeedEntryPurger(Context context) {
		this.helper = SingletonOpenHelperManager.getInstance().getHelper(context);
	}

	/**
	 * Deletes every entry past the newest maxEntries, with the links of the feeds to it.
	 */
	public void purge(int maxEntries) throws SQLException {
		Dao<Entity, String> entityDao = helper.getDao(Entity.class);
		Dao<FeedEntity, Integer> linkDao = helper.getDao(FeedEntity.class);

		// Only the url column is selected, because the URL is all the deletes need.
		List<Entity> newestFirst = entityDao.queryBuilder().selectColumns("url")
				.orderBy("pubdate", false).orderBy("dateCreated", false).query();
		List<String> old = new ArrayList<String>();
		// With maxEntries 100 and 130 entries, indexes 100 to 129 (30 entries) are deleted; when
		// maxEntries is the count or more, nothing is deleted; zero deletes everything.
		for (int i = maxEntries; i < newestFirst.size(); i++) {
			old.add(newestFirst.get(i).getUrl());
		}

		// Links are deleted before their entity so no link row is left pointing at a removed
		// entry. There is no transaction, so a failure partway through keeps the deletions already
		// made.
		for (String url : old) {
			DeleteBuilder<FeedEntity, Integer> unlink = linkDao.deleteBuilder();
			unlink.where().eq("entity_id", url);
			linkDao.delete(unlink.prepare());
			entityDao.deleteIds(Collections.singleton(url));
		}
		LogSystem.getLogger().info("Purged " + old.size() + " of " + newestFirst.size() + " feed entries");
	}
}

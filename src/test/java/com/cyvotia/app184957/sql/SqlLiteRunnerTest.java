/*
 * Checks that opening the app's database through ORMSystem leaves the Entity, Feed and FeedEntity
 * tables that the ORMLite DAOs need. SystemManager must be created before its ORMSystem is fetched
 * and started. The test then finds the tables in sqlite_master, checks the update-script log,
 * writes one row of each kind, reads them back and closes the system at the end.
 */
package com.cyvotia.app184957.sql;

import android.content.Context;
import android.database.Cursor;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.components.FeedEntity;
import com.cyvotia.app184957.systems.ORMSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SqlLiteRunnerTest extends AppRun {

	/** db_create.xml, run as the app opens its database, makes tables the ORMLite DAOs can use. */
	@Test
	public void createScriptMakesTheTablesTheDaosUse() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SystemManager.getInstance().onCreate(context);
		ORMSystem orm = SystemManager.getInstance().getORMSystem();
		orm.onCreate(context);
		OrmLiteSqliteOpenHelper helper = orm.getHelper();

		// Looking the names up in sqlite_master confirms that all three tables exist without
		// needing any rows in them.
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?)",
				new String[] { "Entity", "Feed", "FeedEntity" });
		assertEquals(3, c.getCount());
		c.close();
		// The update script runs too, and on a freshly created database it is expected to carry
		// out no statements.
		assertTrue(ShadowLog.getLogsForTag("CyvoTia").stream()
				.anyMatch(log -> log.msg.equals("Ran 0 statements of script [db_update.xml]")));

		Entity entity = new Entity();
		entity.setUrl("http://127.0.0.1:18957/feeds/home.rss#1");
		entity.setTitle("First");
		// A time with a millisecond part checks that the stored pubdate keeps full precision when
		// it is read back.
		entity.setPubdate(new Date(1300000000123L));
		Dao<Entity, String> entityDao = helper.getDao(Entity.class);
		entityDao.create(entity);
		Feed feed = new Feed();
		feed.setUrl("http://127.0.0.1:18957/feeds/home.rss");
		helper.<Dao<Feed, Integer>, Feed>getDao(Feed.class).create(feed);
		Dao<FeedEntity, Integer> linkDao = helper.getDao(FeedEntity.class);
		linkDao.create(new FeedEntity(feed, entity));

		// An Entity's id is its url, so the row is found by the same string it was stored under.
		Entity back = entityDao.queryForId(entity.getUrl());
		assertEquals("First", back.getTitle());
		assertEquals(entity.getPubdate(), back.getPubdate());
		FeedEntity link = linkDao.queryForAll().get(0);
		// create filled in the generated feed id, so the link row must point at that same id and
		// at the entity's url.
		assertEquals(feed.getId(), link.getFeed().getId());
		assertEquals(entity.getUrl(), link.getEntity().getUrl());

		// Paired with the onCreate above, so that the system's database helper is released when
		// the test ends.
		orm.onDestroy(context);
	}
}

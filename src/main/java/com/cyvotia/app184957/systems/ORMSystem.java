/*
 * Sets up the OrmLite database helper from a configured name and version, and starts a background
 * purge task for feed entities. Creation reads db.version and db.name (or makes a random name in
 * test mode), installs a factory that builds the helper from those fields, then asks the shared
 * SingletonOpenHelperManager for the helper. Creation succeeds only if a helper comes back.
 * Teardown cancels the purger, releases the shared helper and clears OrmLite's DAO cache.
 * setTestMode must be called before creation to change the name and skip the purger.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.feed.FeedEntityPurgerTask;
import com.cyvotia.app184957.orm.CyvoTiaOrmLiteSqliteOpenHelper;
import com.cyvotia.app184957.orm.SingletonOpenHelperManager;
import com.cyvotia.app184957.util.Base64;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;

public class ORMSystem extends BaseSystem {

    private OrmLiteSqliteOpenHelper helper;

    private String dbName;
    private int dbVersion;
    private FeedEntityPurgerTask purger;

    private boolean testMode = false;

    public ORMSystem() {
        purger = null;
    }

    @Override
    public boolean isAutoInit() {
        return false;
    }

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        dbVersion = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("db.version", 1);

        if (testMode) {
            // Base64 of a random double's text gives a different database name on each creation in
            // test mode.
            dbName = Base64.encodeBytes(String.valueOf(Math.random()).getBytes());
        } else {
            dbName = SystemManager.getInstance().getConfigSystem().getSysConfig().getStringProperty("db.name", "cyvotia.db");
        }

        OpenHelperManager.SqliteOpenHelperFactory factory = new OpenHelperManager.SqliteOpenHelperFactory() {
            @Override
            public OrmLiteSqliteOpenHelper getHelper(Context context) {
                // The factory reads dbName and dbVersion when it is called, so it picks up the
                // values set just above.
                return new CyvoTiaOrmLiteSqliteOpenHelper(context, dbName, null, dbVersion);
            }
        };

        SingletonOpenHelperManager.getInstance().setFactory(factory);
        helper = SingletonOpenHelperManager.getInstance().getHelper(context);

        if (helper != null && !testMode) {
            //Make sure we cancel any old ones lying around and restart the task
            if (purger != null) {
                // Cancels a purger left from an earlier creation before starting a new one, so
                // this system runs one at a time.
                purger.cancel(true);
            }
            purger = new FeedEntityPurgerTask();
            purger.execute(context);
        }

        // With no helper, creation reports failure and no purger has been started.
        return helper != null;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        try {
            if(purger != null) {
                purger.cancel(true);
                purger = null;
            }
            // An exception from cancel or release goes to ErrorHandler rather than out of this
            // method.
            SingletonOpenHelperManager.getInstance().release();
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        } finally {
            // In finally so the DAO cache is cleared even when cancelling or releasing throws.
            DaoManager.clearCache();
        }

        super.doOnDestroy(context);
    }

    public final String getDbName() {
        return dbName;
    }

    public final int getDbVersion() {
        return dbVersion;
    }

    public final OrmLiteSqliteOpenHelper getHelper() {
        return helper;
    }

    public final boolean isTestMode() {
        return testMode;
    }

    public final void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }
}

/*
 * Holds one process-wide OrmLite open helper, created lazily from a factory that can be replaced
 * and shared by all callers until release closes it. getHelper uses double-checked locking on the
 * volatile helper field, so only the first caller creates the helper. If no factory has been set,
 * a ClassNameProvidedOpenHelperFactory is installed. release closes and clears the helper under
 * the same lock, so the next getHelper call builds a new one.
 */
package com.cyvotia.app184957.orm;

import android.content.Context;

import com.j256.ormlite.android.apptools.ClassNameProvidedOpenHelperFactory;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Meant as an alternative to the static version of the OpenHelperManager. Single reference that helps to abstract away
 * single connection storage and cleanup.
 *
 */

public class SingletonOpenHelperManager {

    private static final SingletonOpenHelperManager instance = new SingletonOpenHelperManager();

    /**
     * volatile lets the unsynchronized first null check in getHelper see a fully assigned helper.
     */
    private volatile OrmLiteSqliteOpenHelper helper = null;

    private OpenHelperManager.SqliteOpenHelperFactory factory;

    private SingletonOpenHelperManager() { }

    public static final SingletonOpenHelperManager getInstance() {
        return instance;
    }

    public final OpenHelperManager.SqliteOpenHelperFactory getFactory() {
        return factory;
    }

    /**
     * A factory set after the helper exists has no effect until release clears the helper.
     */
    public final void setFactory(OpenHelperManager.SqliteOpenHelperFactory factory) {
        this.factory = factory;
    }

    public OrmLiteSqliteOpenHelper getHelper(final Context context) {
        if (helper == null) {
            synchronized (this) {
                if (helper == null) {
                    if (factory == null) {
                        setFactory(new ClassNameProvidedOpenHelperFactory());
                    }
                    // The context matters only on this first call; later calls return the cached
                    // helper, whatever context they pass.
                    helper = factory.getHelper(context);
                }
            }
        }
        return helper;
    }

    public void release() {
        synchronized (this) {
            if (helper != null) {
                try {
                    helper.close();
                } catch (NullPointerException e) { }
                helper = null;
            }
        }
    }
}

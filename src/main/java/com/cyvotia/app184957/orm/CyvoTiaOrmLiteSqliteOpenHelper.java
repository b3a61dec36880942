/*
 * Builds and upgrades the app's SQLite database for OrmLite by running XML scripts kept under two
 * fixed names. When the database is created, it runs the create script and then calls onUpgrade
 * from version 0 to 1, so a new database also gets the update script. A DBException from either
 * script is passed to ErrorHandler rather than thrown, so opening the database carries on.
 */
package com.cyvotia.app184957.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app184957.error.DBException;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.sql.SqlLiteRunner;
import com.cyvotia.app184957.systems.LogSystem;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

public class CyvoTiaOrmLiteSqliteOpenHelper extends OrmLiteSqliteOpenHelper {

    private Context context;
    private String databaseName;

    private static final String SCRIPT_CREATE_NAME = "db_create.xml";
    private static final String SCRIPT_UPDATE_NAME = "db_update.xml";

    public CyvoTiaOrmLiteSqliteOpenHelper(Context context, String databaseName,
                                   SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.context = context;
        this.databaseName = databaseName;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper creating DB " + databaseName);
        SqlLiteRunner runner = new SqlLiteRunner(database, SCRIPT_CREATE_NAME);
        try {
            runner.execute(context);
        } catch (DBException e) {
            ErrorHandler.handleException(e);
        }
        // Passing 0 and 1 makes to greater than from, so the update script runs after the create
        // script whatever databaseVersion is, even when the create script failed with a caught
        // DBException.
        onUpgrade(database, connectionSource, 0, 1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int from, int to) {
        LogSystem.getLogger().info("CyvoTiaOrmLiteSqliteOpenHelper onUpgrade");
        // Every upgrade runs the same single update script, whatever the gap between versions;
        // equal versions or a downgrade run nothing.
        if (to>from) {
            SqlLiteRunner runner = new SqlLiteRunner(database, SCRIPT_UPDATE_NAME);
            try {
                runner.execute(context);
            } catch (DBException e) {
                ErrorHandler.handleException(e);
            }
        }
    }
}

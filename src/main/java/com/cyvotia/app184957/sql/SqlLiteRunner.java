/*
 * Loads an XML script from the app's assets, collects its statement elements and executes them
 * against the given database inside a single transaction. readStatements does all parsing and
 * closes the asset stream before execute opens the transaction, so a missing or malformed script
 * never touches the database.
 */
package com.cyvotia.app184957.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.cyvotia.app184957.error.DBException;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.systems.LogSystem;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Runs an SQL script from the assets against a database. The script is XML whose
 * {@code <statement>} elements hold one SQL statement each; they run in document order in one
 * transaction, so a failing statement leaves the database unchanged.
 */
public class SqlLiteRunner {

    private static final String STATEMENT = "statement";

    private final SQLiteDatabase database;
    private final String scriptName;

    public SqlLiteRunner(SQLiteDatabase database, String scriptName) {
        this.database = database;
        this.scriptName = scriptName;
    }

    /**
     * @throws DBException when the script is missing or unreadable, or a statement fails
     */
    public void execute(Context context) throws DBException {
        NodeList statements = readStatements(context);

        database.beginTransaction();
        try {
            for (int i = 0; i < statements.getLength(); i++) {
                String sql = statements.item(i).getTextContent().trim();
                // Elements that are empty or only whitespace are skipped rather than passed to
                // execSQL.
                if (sql.length() > 0) {
                    database.execSQL(sql);
                }
            }
            // Without this mark, endTransaction in the finally rolls every statement back; it is
            // reached only when all statements ran.
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            // Only android.database.SQLException is wrapped; other runtime exceptions propagate as
            // they are, and both still roll back through endTransaction.
            throw new DBException("Statement of script [" + scriptName + "] failed", e);
        } finally {
            database.endTransaction();
        }
        // The count includes skipped blank statements, e.g. five elements with one empty log 5
        // although four ran.
        LogSystem.getLogger().info("Ran " + statements.getLength() + " statements of script [" + scriptName + "]");
    }

    private NodeList readStatements(Context context) throws DBException {
        InputStream in = null;
        try {
            in = context.getAssets().open(scriptName);
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            // The NodeList stays usable after the stream closes because the document is already
            // fully parsed in memory.
            return doc.getElementsByTagName(STATEMENT);
        } catch (IOException e) {
            throw new DBException("Could not read script [" + scriptName + "]", e);
        } catch (SAXException e) {
            throw new DBException("Malformed script [" + scriptName + "]", e);
        } catch (ParserConfigurationException e) {
            throw new DBException("No XML parser for script [" + scriptName + "]", e);
        } finally {
            if (in != null) {
                try {
                    // A close failure is only passed to ErrorHandler, so it neither replaces the
                    // returned list nor a DBException already in flight.
                    in.close();
                } catch (IOException e) { ErrorHandler.handleException(e); }
            }
        }
    }
}

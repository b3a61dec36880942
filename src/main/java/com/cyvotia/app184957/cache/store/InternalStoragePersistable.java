package com.cyvotia.app184957.cache.store;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements an android-specific {@link IPersistable} data serialization strategy.
 * Here we write out/read in data from the internal storage of an android device in the 
 * data folder.
 * 
 *
 */
public abstract class InternalStoragePersistable extends FilePersistable {
    private File path;
    private String filename;
    private String prefix = "";

    public InternalStoragePersistable(String filename) {
        this.filename = filename;
    }

    public InternalStoragePersistable(String filename, String prefix) {
        // The stored name is prefix + filename, e.g. "feed_" and "list" give "feed_list".
        this.prefix = prefix;
        this.filename = filename;
    }

    protected OutputStream getOut(Context context) throws IOException {
        // The file is private to the app and replaced on each save.
        return context.openFileOutput(this.prefix + this.filename, Context.MODE_PRIVATE);
    }

    protected InputStream getIn(Context context) throws IOException {
        // Throws FileNotFoundException when the file does not exist.
        return context.openFileInput(this.prefix + this.filename);
    }

    public boolean destroy(Context context) throws Exception {
        boolean result = false;

        File file = getFilePath(context);
        if (file.exists())
            result = file.delete();

        return result;
    }
    
    /**
     * getFilesDir is where openFileOutput writes, so this names the same file; it is built once
     * and reused.
     */
    public final File getFilePath(Context context) {
        if (path == null)
            this.path = new File(context.getFilesDir().getAbsolutePath() + System.getProperty("file.separator") + this.prefix + this.filename);

        return path;
    }

    /**
     * Returns the name without the prefix.
     */
    public final String getName() {
        return this.filename;
    }

    public boolean exists(Context context) {
        return getFilePath(context).exists();
    }
}

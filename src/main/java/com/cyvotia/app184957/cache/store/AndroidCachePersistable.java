package com.cyvotia.app184957.cache.store;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.ICacheable;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides a mechanism to persist a {@code ICacheable} object to the
 * filesystem.  For example, an image at a URL could use this object
 * to persist its binary data to the Filesystem.  A great deal of
 * abstract methods are included here to provide mechanisms for
 * subclasses to add/remove data from the cache during normal ops.
 *
 * @see ICacheable
 */
public abstract class AndroidCachePersistable<K extends Comparable<K>> extends FilePersistable implements ICacheable<K> {

    /**
     * Built once by getFile and reused, so later changes to getFileName or the storage path do not
     * move it.
     */
    private File file;

    public AndroidCachePersistable() {
    }

    public boolean destroy(Context context) {
        // Returns false when the file is absent or the delete fails.
        boolean result = false;

        File file = getFile(context);
        if (file.exists())
            result = file.delete();
        return result;
    }

    public final File getFile(Context context) {
        // Only the first call's context is used to build the path.
        if (file == null) {
            File path = getFilePath(context);
            this.file = new File(path.getAbsolutePath() + System.getProperty("file.separator") + getFileName());
        }

        return file;
    }

    public boolean exists(Context context) {
        return getFile(context).exists();
    }

    /**
     * Returns the path of the file
     * @return
     */
    protected final File getFilePath(Context context) {
        return new File(SystemManager.getInstance().getStorageSystem().getManager().getAppStoragePath(context).getAbsolutePath());
    }

    /**
     * Returns the name of the file that should be persisted to disk in the app storage path
     * @return
     */
    public abstract String getFileName();

    public long getSizeInBytes(Context context) {
        File file = getFile(context);

        // A missing file counts as 0 bytes.
        if ( file != null && file.exists()) {
            return file.length();
        } else {
            return 0;
        }
    }

    public boolean onRemove(Context context, boolean forGC) {
        // Files are deleted only when forGC is set; otherwise the disk copy is kept and true is
        // returned.
        if (forGC) {
            File file = getFile(context);
            if ( file != null && file.exists()) {
                LogSystem.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
                return file.delete();
            }
        }
        return true;
    }

    public boolean onPut(Context context, K key) {
        boolean result = false;

        try {
            // Exceptions from save are passed to ErrorHandler and reported as false, so callers
            // never see them.
            result = save(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        return result;
    }

    public boolean onGet(Context context) {
        boolean result = false;

        try {
            // Same handling as onPut: a failed restore goes to ErrorHandler and returns false.
            result = restore(context);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }

        return result;
    }
    /**
     * Returns a stream to which data will be saved
     *
     * @param context The android application context
     *
     * @return An {@link OutputStream} from the android file system
     *
     * @throws IOException if there is a problem opening the stream
     */

    protected OutputStream getOut(Context context) throws IOException {
        // FileOutputStream without append truncates any existing file.
        return new FileOutputStream(getFile(context));
    }

    /**
     * Returns a stream from which data will be restored
     *
     * @param context The android application context
     *
     * @return An {@link InputStream} from the android file system
     *
     * @throws IOException if there is a problem opening the stream
     */

    protected InputStream getIn(Context context) throws IOException {
        // Throws FileNotFoundException when the file is absent, rather than returning null.
        return new FileInputStream(getFile(context));
    }

}

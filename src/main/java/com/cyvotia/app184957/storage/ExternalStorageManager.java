/*
 * Resolves a cache directory under the shared external storage tree for the app's package,
 * creating it on first use, and keeps the result. When external storage is unavailable or the
 * directory cannot be created, it falls back to the inherited internal cache directory.
 */
package com.cyvotia.app184957.storage;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.StorageUtils;

import java.io.File;

public class ExternalStorageManager extends InternalCacheStorageManager {

    /**
     * Computed by the first getAppStoragePath call and reused afterwards; subclasses read and
     * write it directly.
     */
    protected File path = null;

    @Override
    public File getAppStoragePath(Context context) {
        if (path == null ) {
            if ( StorageUtils.isExternalStorageAvailable() ) {
                path = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/cache/" );

                if ( !path.exists() && !path.mkdirs() ) {
                    LogSystem.getLogger().warn("Failed to create cache path ["+path+"]");
                    path = super.getAppStoragePath( context );
                }
            } else {
                path = super.getAppStoragePath( context );
            }
        }

        return path;
    }
}

/*
 * Resolves the app's external cache directory through Context.getExternalCacheDir and caches it in
 * the inherited path field. When that call yields null or the directory cannot be created, it
 * falls back to the parent's hand-built external path, and from there to the internal cache
 * directory.
 */
package com.cyvotia.app184957.storage;

import android.content.Context;

import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.StorageUtils;

import java.io.File;

public class ExternalStorageManagerAPI8 extends ExternalStorageManager {

    @Override
    public File getAppStoragePath(Context context) {
        if ( path == null ) {
            if ( StorageUtils.isExternalStorageAvailable() ) {
                path = context.getExternalCacheDir();
                
                // An existing directory is kept as it is; only a missing one is created.
                if ( path != null && !path.exists() ) {
                    if ( !path.mkdirs() ) {
                        LogSystem.getLogger().warn("Failed to create cache path ["+path+"]");
                        // Cleared, or the parent would return the same path
                        path = null;
                        path = super.getAppStoragePath( context );
                    }
                }else if (path == null) {
                    path = super.getAppStoragePath( context );
                }
            } else {
                path = super.getAppStoragePath( context );
            }
        }
        return path;
    }
}

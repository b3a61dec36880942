package com.cyvotia.app184957.util;

import android.os.Environment;

/**
 * Utility class for asking questions about how data is stored in the filesystem.
 */
public final class StorageUtils
{
    /**
     * Returns whether the external storage is mounted.
     */
    public final static boolean isExternalStorageAvailable()
    {
        boolean mExternalStorageWriteable = false;

        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; a read-only mount returns false.
        if ( Environment.MEDIA_MOUNTED.equals( state ) )
        {
            // We can read and write the media
            mExternalStorageWriteable = true;
        }

        return mExternalStorageWriteable;

    }

}

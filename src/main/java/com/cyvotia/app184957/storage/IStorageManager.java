package com.cyvotia.app184957.storage;

import android.content.Context;

import java.io.File;

/**
 * Strategy for choosing the directory used as the app's general-purpose storage.
 */
public interface IStorageManager {

    /**
     *
     * @param context
     * @return A file representing a path that can be used for general purpose app storage
     */
    public File getAppStoragePath( Context context );

}

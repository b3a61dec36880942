/*
 * Chooses an external storage manager by Android API level when created, and drops it when
 * destroyed. ECLAIR_MR1 is API 7, so API 8 and later get the API8 manager. Creation always
 * succeeds.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app184957.storage.ExternalStorageManager;
import com.cyvotia.app184957.storage.ExternalStorageManagerAPI8;
import com.cyvotia.app184957.storage.IStorageManager;

public class StorageSystem extends BaseSystem {

    private IStorageManager manager;

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        // A manager already set by an earlier creation, with no destroy between, is kept.
        if (manager == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                manager = new ExternalStorageManagerAPI8();
            } else {
                manager = new ExternalStorageManager();
            }
        }
        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        manager = null;
    }

    public IStorageManager getManager() {
        return manager;
    }
}

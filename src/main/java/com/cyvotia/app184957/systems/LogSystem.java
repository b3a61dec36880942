/*
 * Holds one logger, raised to DEBUG level when the system is created, and hands it out statically
 * by looking up the registered log system through SystemManager.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.log.AndroidLogger;
import com.cyvotia.app184957.log.Logger;

public class LogSystem extends BaseSystem {

    private AndroidLogger logger = new AndroidLogger();

    @Override
    protected boolean doOnCreate(Context context) throws Exception {
        if (logger != null) {
            logger.setLogLevel(AndroidLogger.DEBUG);
        }
        return true;
    }

    public static final Logger getLogger() {
        // The entry registered under LOG_SYSTEM must be a LogSystem, or this cast throws
        // ClassCastException.
        return ((LogSystem)SystemManager.getInstance().getSystem(SystemManager.LOG_SYSTEM)).logger;
    }
}

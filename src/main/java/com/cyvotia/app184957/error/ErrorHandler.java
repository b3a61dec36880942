/*
 * Static helpers that send exceptions and warnings to the app logger and, for handled errors, to
 * the analytics system.
 */
package com.cyvotia.app184957.error;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.log.Logger;
import com.cyvotia.app184957.systems.LogSystem;

public final class ErrorHandler {

    /**
     * Logs the message with the full stack trace, or prints the trace to standard error when no
     * logger is available.
     */
    public static final void logException(final Throwable throwable) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(throwable.getMessage(), throwable);
        } else {
            throwable.printStackTrace();
        }
    }

    /**
     * Logs only the context and message, without the stack trace, and drops the report silently
     * when no logger exists.
     */
    public static final void logSimpleException(final String context, final Throwable throwable) {
        Logger logger = LogSystem.getLogger();
        if (logger != null) {
            logger.error(context + ":" + throwable.getMessage());
        }
    }

    /**
     * Reports to analytics first, when that system is set up, then logs through logException.
     */
    public static final void handleException(final Throwable throwable) {
        if (SystemManager.getInstance().getAnalyticsSystem() != null) {
            SystemManager.getInstance().getAnalyticsSystem().reportError(throwable);
        }
        logException(throwable);
    }

    public static final void handleWarning(final String context, final Throwable throwable) {
        LogSystem.getLogger().warn(context, throwable);
    }
    
    /**
     * A null throwable is allowed and logs the context alone.
     */
    public static final void handleSimpleWarning(final String context, final Throwable throwable) {
        if (throwable != null) {
            LogSystem.getLogger().warn(context + ":" + throwable.getMessage());
        } else {
            LogSystem.getLogger().warn(context);
        }
    }
}

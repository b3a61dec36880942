/*
 * Writes messages to the Android system log under one fixed tag, filtered by a numeric level. A
 * message is written only when the configured level is at or below the message's own severity.
 */
package com.cyvotia.app184957.log;

import android.util.Log;

public class AndroidLogger extends Logger {
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    private static final String defaultTag = "CyvoTia";
    /**
     * Starts at DEBUG, so everything is logged; setting 3 (WARN) suppresses debug and info but
     * keeps warn and error.
     */
    private int logLevel;

    public AndroidLogger() {
	this.logLevel = DEBUG;
    }

    public boolean isDebugEnabled() {
	return (this.logLevel <= DEBUG);
    }

    public boolean isInfoEnabled() {
	return (this.logLevel <= INFO);
    }

    public void debug(String message) {
	if (this.logLevel <= DEBUG) {
	    Log.d(AndroidLogger.defaultTag, message);
	}
    }

    public void error(String message) {
	if (this.logLevel <= ERROR) {
	    Log.e(AndroidLogger.defaultTag, message);
	}
    }

    public void error(String message, Throwable exception) {
	if (this.logLevel <= ERROR) {
	    Log.e(AndroidLogger.defaultTag, message, exception);
	}
    }

    public void info(String message) {
	if (this.logLevel <= INFO) {
	    Log.i(AndroidLogger.defaultTag, message);
	}
    }

    public void warn(String message) {
	if (this.logLevel <= WARN) {
	    Log.w(AndroidLogger.defaultTag, message);
	}
    }

    public void warn(String message, Throwable exception) {
	if (this.logLevel <= WARN) {
	    Log.w(AndroidLogger.defaultTag, message, exception);
	}
    }

    public final int getLogLevel() {
	return this.logLevel;
    }

    /**
     * There is no range check, so a value above ERROR, such as 5, silences every method because
     * each one compares against at most 4.
     */
    public final void setLogLevel(int logLevel) {
	this.logLevel = logLevel;
    }

}

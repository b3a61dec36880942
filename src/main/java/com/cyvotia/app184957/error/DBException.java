/*
 * Keeps the failure message and its cause together, so the cause stays available through getCause
 * for reporting.
 */
package com.cyvotia.app184957.error;

/**
 * Checked exception for database failures, such as a schema script that cannot be read or run.
 */
public class DBException extends Exception {
    private static final long serialVersionUID = -2671937532114096519L;

    public DBException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}

/*
 * Abstract logging contract with four severities, plus checks for whether debug and info output is
 * enabled so callers can skip building messages that would be discarded.
 */
package com.cyvotia.app184957.log;

public abstract class Logger {
    public abstract void debug(String message);

    public abstract boolean isDebugEnabled();

    public abstract boolean isInfoEnabled();

    public abstract void info(String message);

    public abstract void error(String message);

    public abstract void error(String message, Throwable exception);

    public abstract void warn(String message);

    public abstract void warn(String message, Throwable exception);
}

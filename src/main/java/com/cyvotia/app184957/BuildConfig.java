package com.cyvotia.app184957;

/**
 *  DO NOT MODIFY.
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}

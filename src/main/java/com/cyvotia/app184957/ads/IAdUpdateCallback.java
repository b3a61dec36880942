/*
 * Callback contract through which ad view factories report whether loading an ad succeeded or
 * failed.
 */
package com.cyvotia.app184957.ads;

public interface IAdUpdateCallback {
    public void onAdUpdateSucceeded();
    public void onAdUpdateFailed(int errorCode, String message);
}

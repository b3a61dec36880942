package com.cyvotia.app184957.cache.remote;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.cache.async.IAsyncCacheable;
import com.cyvotia.app184957.cache.store.AndroidCachePersistable;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.provider.IProvidable;
import com.cyvotia.app184957.systems.ConnectionSystem;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.HashUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Android-specific implementation of a remote cache document. Provides
 * serialization/deserialization logic as well as methods to make callbacks
 * to android-specific classes such as a {@code Context}.
 * @see AndroidCachePersistable
 *
 */
public abstract class RemoteCachePersistable extends AndroidCachePersistable<String> implements IAsyncCacheable<String>, IProvidable {
    /**
     * Serves as the cache key and, once hashed, as the file name, so changing it changes the key;
     * the File held by AndroidCachePersistable keeps the first name built.
     */
    protected String url;
    protected int lastResult = Result.RESULT_NEW;
    /**
     * Not written by serialize, so a restored object starts again at 0.
     */
    protected int attempts = 0;
    /**
     * Stays -1 until a provider load succeeds or deserialize restores a stored value.
     */
    protected long lastTimeLoadedFromProvider = -1;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLastResult() {
        return lastResult;
    }

    public void setLastResult(int lastResult) {
        this.lastResult = lastResult;
    }

    /**
     * Returns the md5 hash of the URL, used as the file name for disk serialization
     * @return
     */
    public String getFileName() {
        return HashUtils.getMd5Hash(url);
    }

    public void deserialize(Context context, Map<String, String> data) {
        // Integer.parseInt and Long.parseLong throw NumberFormatException when a key is absent,
        // because data.get then returns null.
        lastResult = Integer.parseInt(data.get("result"));
        lastTimeLoadedFromProvider = Long.parseLong(data.get("lastTimeLoadedFromProvider"));
        this.url = data.get("url");
    }

    public Map<String, String> serialize(Context context) {
        Map<String, String> data = new HashMap<String, String>();

        data.put("result", String.valueOf(lastResult));
        // A null url becomes a null value; FilePersistable.save drops it, while DiskCacheStore
        // writes the key with an empty value.
        data.put("url", url);
        data.put("lastTimeLoadedFromProvider", String.valueOf(lastTimeLoadedFromProvider));
        return data;
    }

    /**
     * Loads from the local store first and falls back to the provider when the
     * local load asks for it or the local data has expired.
     */
    @Override
    public <T> int loadData(Context context, ICallback<T> callback) {
        int result = loadFromLocalStore(context, callback);

        // Example: a local result of 0x10000005 masks to 0x10000000 and triggers a provider load,
        // whose result replaces the local one even when it does not match 0x01000000.
        if ((result & Result.MASK) == Result.RESULT_FAIL) {
            result = doProviderLoad(context, callback);
            if ((result & Result.MASK) == Result.SUCCESS)
                // Record when we were loaded
                lastTimeLoadedFromProvider = System.currentTimeMillis();
        } else if (result == Result.RESULT_SUCCESS_EXPIRED) {
            // Only RESULT_SUCCESS_EXPIRED itself reaches this branch; if the provider result does not match
            // 0x01000000 under the mask, the local result is returned unchanged.
            LogSystem.getLogger().info(url + " has expired, force load from provider...");
            int newResult = doProviderLoad(context, callback);
            if ((newResult & Result.MASK) == Result.SUCCESS) {
                // Record when we were loaded
                lastTimeLoadedFromProvider = System.currentTimeMillis();
                result = newResult;
            }
        }

        return result;
    }

    /**
     * Load from a provider. Check internet connectivity and marshal load request accordingly
     *
     * @param context   the android application context
     * @param callback  the callback on the completed action
     *
     * @return an int representing success code of action or error code if there was a problem
     */
    private final <T> int doProviderLoad(Context context, ICallback<T> callback) {
        // Without a connection, loadFromProvider is never called and the fixed code is returned
        // instead.
        return SystemManager.getInstance().getConnectionSystem().getConnectionState().equals(ConnectionSystem.State.CONNECTED)?
                loadFromProvider(context, callback) : Result.RESULT_FAIL_NO_CONNECTION;
    }

    public boolean restore(Context context) throws Exception {
        // Always reports success
        return true;
    }

    /*
    * (non-Javadoc)
    * @see com.cyvotia.app184957.cache.ICacheable#getKey()
    */
    public String getKey() {
        return this.url;
    }

    /**
     * Loads data from the local disk cache that will be consumed by the client
     *
     * @param context Android Context
     * @param callback The callback method used
     * @return a bitflag integer representing the result of the operation.
     */
    protected abstract<T> int loadFromLocalStore(Context context, ICallback<T> callback);

    /**
     * Loads remote data
     * @param context
     * @param callback
     * @return a bitflag integer representing the result of the operation.
     */
    protected abstract<T> int loadFromProvider(Context context, ICallback<T> callback);

    /* (non-Javadoc)
     * @see com.cyvotia.app184957.cache.async.IAsyncCacheable#getAttempts()
     */
    public final int getAttempts() {
        return this.attempts;
    }

    /* (non-Javadoc)
     * @see com.cyvotia.app184957.cache.async.IAsyncCacheable#incrementAttempts()
     */
    public final void incrementAttempts() {
        // Only ever increases; no method here resets it.
        ++attempts;
    }

    public final long getLastTimeLoadedFromProvider() {
        return lastTimeLoadedFromProvider;
    }

}

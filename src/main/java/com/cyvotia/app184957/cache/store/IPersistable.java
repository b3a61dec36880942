package com.cyvotia.app184957.cache.store;

import android.content.Context;

import java.util.Map;

/**
 * This interface is intended to be used
 * in conjunction with {@code ICacheable}
 * implementations. They share the need
 * to be able to write out their data to a map of key/value pairs
 * so the underlying implementation can decide how to persist this
 * data.
 *
 * This interface is used during the object serialization process
 * in which decisions are made concerning how the data will be written;
 *
 * @see ICacheable
 */
public interface IPersistable {

    /**
     * Write out cachable fields to this map so it can be serialized
     * using special rules defined by the implementation
     *
     * @param context  the android application context
     *
     * @return See map of cachable/persistable fields to be serialized
     */
    public Map<String, String> serialize(Context context);

    /**
     * Override this method in order to perform deserialization logic.
     *
     * @param context Android application context
     * @param data See map of persistable fields to be save to the persist store
     */
    public void deserialize(Context context, Map<String, String> data);

    /**
     * This method is called after an object is first constructed and before
     * any deserialization occurs.
     * @param context The android context object
     */
    public void init(Context context);
}

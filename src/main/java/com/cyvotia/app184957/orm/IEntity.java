package com.cyvotia.app184957.orm;

/**
 * Provides minimal methods needed to used for merging entities
 *
 * @param <I>   Identifier
 */
public interface IEntity<I> {
    /**
     * These are the values returned by getStatus; merge does not read them.
     */
    public static final int STATUS_NEW = 0;
    public static final int STATUS_DELETED = 1;

    /**
     * Get the current status of the item (see STATUS_* description)
     * @return current status
     */
    int getStatus();

    /**
     * Entity identifier (could be a Composite key, GUID, etc)
     *
     * @return the identifier
     */
    I getIdentifier();
}

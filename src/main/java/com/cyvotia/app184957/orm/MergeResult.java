package com.cyvotia.app184957.orm;

/**
 * Placeholder for providing details on an EntityMerge operation
 *
 */
public final class MergeResult {

    /**
     * Filled by EntityMerger.merge. processed counts every entity sorted into a list.
     */
    public int processed;
    public int created;
    public int updated;
    public int deleted;

}

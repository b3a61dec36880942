/*
 * Join row linking one Feed to one Entity, so a feed can hold many items and one item can appear
 * in several feeds. ORMLite stores each side as a foreign column holding that object's id.
 */
package com.cyvotia.app184957.feed.components;

import com.j256.ormlite.field.DatabaseField;

public class FeedEntity {
    /**
     * Assigned by the database on insert, so it stays null until the row is created.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * As plain foreign fields, only the id is filled on query; the rest of the Feed or Entity
     * stays unset until refreshed.
     */
    @DatabaseField(foreign = true, columnName = "feed_id")
    private Feed feed;
    @DatabaseField(foreign = true, columnName = "entity_id")
    private Entity entity;

    /**
     * Needed by ORMLite to build rows when querying.
     */
    public FeedEntity() {
    }

    public FeedEntity(Feed feed, Entity entity) {
        this.feed = feed;
        this.entity = entity;
    }

    public final Feed getFeed() {
        return feed;
    }

    public final void setFeed(Feed feed) {
        this.feed = feed;
    }

    public final Entity getEntity() {
        return entity;
    }

    public final void setEntity(Entity entity) {
        this.entity = entity;
    }

    public final Integer getId() {
        return id;
    }

    public final void setId(final Integer id) {
        this.id = id;
    }
}

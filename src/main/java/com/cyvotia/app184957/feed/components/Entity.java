/*
 * Holds one feed item as an ORMLite row of table "Entity", keyed by its url, with text, media,
 * location, author, status and date columns. Every field is a column, and the accessors only store
 * and return values, with no checks or conversions. getIdentifier exposes the url as the IEntity
 * key, so two items with the same url map to the same row.
 */
package com.cyvotia.app184957.feed.components;

import com.cyvotia.app184957.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * ORMLite builds instances through the implicit no-arg constructor and fills the annotated fields
 * directly.
 */
@DatabaseTable(tableName = "Entity")
public class Entity implements IEntity<String> {
    /**
     * The url is the primary key supplied by the caller, not generated; changing it with setUrl
     * makes the object refer to a different row.
     */
    @DatabaseField(id = true)
    private String url = null;
    @DatabaseField
    private String link = null;
    @DatabaseField
    private String title = null;
    @DatabaseField
    private String content = null;
    @DatabaseField
    private String summary = null;
    @DatabaseField
    private String thumbnailUrl = null;
    @DatabaseField
    private String imageUrl = null;
    @DatabaseField
    private String category = null;
    @DatabaseField
    private Date pubdate = null;
    @DatabaseField
    private String playableAudioUrl = null;
    @DatabaseField
    private String playableVideoUrl = null;
    @DatabaseField
    private String playableMediaType = null;
    /**
     * Coordinates are kept as strings; nothing here parses or range-checks them.
     */
    @DatabaseField
    private String geoPointLat = null;
    @DatabaseField
    private String geoPointLong = null;
    @DatabaseField
    private String authorName;
    /**
     * A primitive int can never be null anyway; new objects start at 0.
     */
    @DatabaseField(canBeNull = false)
    private int status = 0;
    /**
     * Neither date is filled in automatically by this class; callers must set them.
     */
    @DatabaseField
    private Date dateModified;
    @DatabaseField
    private Date dateCreated;


    /**
     * Returns the same value as getUrl, since the url is the row key.
     */
    @Override
    public String getIdentifier() {
        return url;
    }

    /**
     * Accessors are final, so subclasses cannot change how these columns are read or written.
     */
    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(final String content) {
        this.content = content;
    }

    public final String getSummary() {
        return summary;
    }

    public final void setSummary(final String summary) {
        this.summary = summary;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(final String thumbnail) {
        this.thumbnailUrl = thumbnail;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(final String image) {
        this.imageUrl = image;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(final String url) {
        this.url = url;
    }

    public final String getCategory() {
        return category;
    }

    public final void setCategory(final String category) {
        this.category = category;
    }

    public final Date getPubdate() {
        return pubdate;
    }

    public final void setPubdate(final Date pubdate) {
        this.pubdate = pubdate;
    }

    public final String getPlayableAudioUrl() {
        return playableAudioUrl;
    }

    public final void setPlayableAudioUrl(String playableAudioUrl) {
        this.playableAudioUrl = playableAudioUrl;
    }

    public final String getPlayableVideoUrl() {
        return playableVideoUrl;
    }

    public final void setPlayableVideoUrl(String playableVideoUrl) {
        this.playableVideoUrl = playableVideoUrl;
    }

    public final String getPlayableMediaType() {
        return playableMediaType;
    }

    public final void setPlayableMediaType(String playableMediaType) {
        this.playableMediaType = playableMediaType;
    }

    public final String getGeoPointLat() {
        return geoPointLat;
    }

    public final void setGeoPointLat(String geoPointLat) {
        this.geoPointLat = geoPointLat;
    }

    public final String getGeoPointLong() {
        return geoPointLong;
    }

    public final void setGeoPointLong(String geoPointLong) {
        this.geoPointLong = geoPointLong;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    /**
     * Part of the IEntity contract; this class gives no meaning to particular values and only
     * returns what setStatus stored.
     */
    @Override
    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final Date getDateModified() {
        return dateModified;
    }

    public final void setDateModified(Date dateModified) {
        this.dateModified = dateModified;
    }

    public final Date getDateCreated() {
        return dateCreated;
    }

    public final void setDateCreated(Date dateCreated) {
        this.dateCreated = dateCreated;
    }
}

/*
 * Immutable value for one configured section. AssetJSONConfigLoader builds these while parsing,
 * and AppConfig stores them keyed by url, so the url also serves as the section's identity.
 */
package com.cyvotia.app184957.config;

/**
 * One entry of the app's section list, as config.json describes it.
 */
public class Section {
    private final String sectionName;
    /** rss, album, html or message (ViewSystem maps it to a view). */
    private final String sectionType;
    private final String url;
    /** File name under assets/tabbar_images/, or null for none. */
    private final String iconPath;

    /**
     * Values are stored exactly as given; the loader has already turned an absent icon into null.
     */
    public Section(String sectionName, String sectionType, String url, String iconPath) {
        this.sectionName = sectionName;
        this.sectionType = sectionType;
        this.url = url;
        this.iconPath = iconPath;
    }

    public final String getSectionName() {
        return sectionName;
    }

    public final String getSectionType() {
        return sectionType;
    }

    public final String getUrl() {
        return url;
    }

    public final String getIconPath() {
        return iconPath;
    }
}

/*
 * Plain holder for the parsed app settings. AssetJSONConfigLoader.parse writes the package-private
 * fields, and the rest of the app reads them through final getters.
 */
package com.cyvotia.app184957.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's settings from config.json (bundled or live). The loaders in this package fill the
 * fields.
 */
public class AppConfig {
    String appName;
    /**
     * Read with root.getInt, so the config must contain it.
     */
    int appID;
    String buildID;
    String user;
    String version;
    /** The device's Settings.Secure.ANDROID_ID, not read from the JSON. */
    String deviceID;
    String cyvotiaHost;

    /** Empty for no ads, else debug, custom, adupon or millennial. */
    String adType;
    String adTag;
    String adUponDisplayType;

    /**
     * From "allow_untrusted_ssl".
     */
    boolean allowUntrustedSslCertificates;

    boolean socializeEnabled;
    String socializeConsumerKey;
    String socializeConsumerSecret;
    String facebookAppId;

    String urbanAirshipKey;
    String urbanAirshipSecret;

    /**
     * Starts from the Theme defaults; parse overwrites only the colours present in the JSON.
     */
    Theme theme = new Theme();

    /** Keyed by section URL, in config order. */
    final Map<String, Section> sections = new LinkedHashMap<String, Section>();
    /**
     * Null when the sections array is empty.
     */
    Section homeSection;

    public final String getAppName() {
        return appName;
    }

    public final int getAppID() {
        return appID;
    }

    public final String getBuildID() {
        return buildID;
    }

    public final String getUser() {
        return user;
    }

    public final String getVersion() {
        return version;
    }

    public final String getDeviceID() {
        return deviceID;
    }

    public final String getCyvotiaHost() {
        return cyvotiaHost;
    }

    public final String getAdType() {
        return adType;
    }

    public final String getAdTag() {
        return adTag;
    }

    public final String getAdUponDisplayType() {
        return adUponDisplayType;
    }

    public final boolean getAllowUntrustedSslCertificates() {
        return allowUntrustedSslCertificates;
    }

    public final boolean isSocializeEnabled() {
        return socializeEnabled;
    }

    public final String getSocializeConsumerKey() {
        return socializeConsumerKey;
    }

    public final String getSocializeConsumerSecret() {
        return socializeConsumerSecret;
    }

    public final String getFacebookAppId() {
        return facebookAppId;
    }

    public final String getUrbanAirshipKey() {
        return urbanAirshipKey;
    }

    public final String getUrbanAirshipSecret() {
        return urbanAirshipSecret;
    }

    public final Theme getTheme() {
        return theme;
    }

    /**
     * Returns the map itself, not a copy, so changes made by callers change this config.
     */
    public final Map<String, Section> getSections() {
        return sections;
    }

    /**
     * The section marked "home" in the config, else the first one.
     */
    public final Section getHomeSection() {
        return homeSection;
    }
}

/*
 * Eager singleton around java.util.Properties, loaded from the assets by init. init takes the
 * instance lock, while the getters read without it and rely on Properties' own synchronized
 * methods. The typed getters trim the value before parsing, so " 30 " reads as 30. A number that
 * does not parse throws NumberFormatException rather than returning the default.
 */
package com.cyvotia.app184957.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * App-wide settings from assets/system.properties. One instance for the whole app; until init
 * has run, every getter returns its default.
 */
public class SystemConfig {

    private static final String PROPERTIES_FILE = "system.properties";

    private static final SystemConfig instance = new SystemConfig();

    private final Properties properties = new Properties();

    private SystemConfig() {
    }

    public static SystemConfig getInstance() {
        return instance;
    }

    /**
     * (Re)loads the properties file from the assets, replacing what an earlier init loaded.
     */
    public synchronized void init(Context context) throws IOException {
        InputStream in = context.getAssets().open(PROPERTIES_FILE);
        try {
            // Clearing first means keys removed from the file do not survive a reload.
            properties.clear();
            properties.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Returns null when the key is absent.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    public String getStringProperty(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    /**
     * "true" in any case is true, any other value false.
     */
    public boolean getBooleanProperty(String key, boolean defaultValue) {
        String value = getProperty(key);
        // An absent key gives the default, but any present value other than "true" gives false,
        // even when the default is true.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    public int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }

    public long getLongProperty(String key, long defaultValue) {
        String value = getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value.trim());
    }
}

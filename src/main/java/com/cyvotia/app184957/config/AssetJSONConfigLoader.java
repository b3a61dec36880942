/*
 * Turns config JSON into an AppConfig. loadConfig reads the asset file as UTF-8 text and hands it
 * to parse, which LiveJSONConfigLoader also calls on downloaded and kept text. parse copies the
 * top-level settings, takes the device ID from Settings.Secure, lays the theme colours over the
 * Theme defaults, and walks the sections to fill the map and pick the home section. app_id and
 * sections are required: getInt and getJSONArray throw JSONException when they are missing or have
 * the wrong type.
 */
package com.cyvotia.app184957.config;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;

import com.cyvotia.app184957.util.IOUtils;
import com.cyvotia.app184957.util.JSONUtils;
import com.cyvotia.app184957.util.StringUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the AppConfig bundled in the assets. Also holds the JSON parsing that
 * LiveJSONConfigLoader uses for the downloaded copy.
 *
 * The JSON is one flat object of settings, a "theme" object and a "sections" array:
 * <pre>
 * { "app_name": "...", "app_id": 1, "build_id": "...", "user": "...", "version": "...",
 *   "cyvotia_host": "http://...", "ad_type": "", "ad_tag": "", "adupon_display_type": "JS",
 *   "allow_untrusted_ssl": false, "socialize_enabled": false, "socialize_consumer_key": "",
 *   "socialize_consumer_secret": "", "facebook_app_id": "", "urban_airship_key": "",
 *   "urban_airship_secret": "",
 *   "theme": { "header_bg_color": "#RRGGBB", "section_header_bg_color": "#RRGGBB",
 *              "header_title_color": "#RRGGBB", "description_color": "#RRGGBB",
 *              "description_title_color": "#RRGGBB", "has_header": false },
 *   "sections": [ { "name": "...", "type": "rss|album|html|message", "url": "...",
 *                   "icon": "file.png", "home": true }, ... ] }
 * </pre>
 */
public class AssetJSONConfigLoader {

    /**
     * Used as an asset path here and as the kept file's name by the subclass.
     */
    private final String fileName;

    public AssetJSONConfigLoader(String fileName) {
        this.fileName = fileName;
    }

    protected final String getFileName() {
        return fileName;
    }

    /**
     * Reads assets/&lt;fileName&gt;. A missing or malformed bundled config throws.
     */
    public AppConfig loadConfig(Context context) throws Exception {
        InputStream in = context.getAssets().open(fileName);
        try {
            return parse(context, IOUtils.read(in, "UTF-8"));
        } finally {
            // The stream is closed even when reading or parsing throws.
            in.close();
        }
    }

    /**
     * Builds an AppConfig from config JSON text. The device ID comes from the device, not the
     * JSON. Theme colours absent from the JSON keep the Theme defaults.
     */
    protected final AppConfig parse(Context context, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        AppConfig config = new AppConfig();

        config.appName = JSONUtils.getStringValue(root, "app_name");
        config.appID = root.getInt("app_id");
        config.buildID = JSONUtils.getStringValue(root, "build_id");
        config.user = JSONUtils.getStringValue(root, "user");
        config.version = JSONUtils.getStringValue(root, "version");
        config.cyvotiaHost = JSONUtils.getStringValue(root, "cyvotia_host");
        // Read from the device on every parse, so a kept or downloaded config never brings in
        // another device's ID.
        config.deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        config.adType = JSONUtils.getStringValue(root, "ad_type");
        config.adTag = JSONUtils.getStringValue(root, "ad_tag");
        config.adUponDisplayType = JSONUtils.getStringValue(root, "adupon_display_type");
        config.allowUntrustedSslCertificates = JSONUtils.getBooleanValue(root, "allow_untrusted_ssl");

        config.socializeEnabled = JSONUtils.getBooleanValue(root, "socialize_enabled");
        config.socializeConsumerKey = JSONUtils.getStringValue(root, "socialize_consumer_key");
        config.socializeConsumerSecret = JSONUtils.getStringValue(root, "socialize_consumer_secret");
        config.facebookAppId = JSONUtils.getStringValue(root, "facebook_app_id");

        config.urbanAirshipKey = JSONUtils.getStringValue(root, "urban_airship_key");
        config.urbanAirshipSecret = JSONUtils.getStringValue(root, "urban_airship_secret");

        // optJSONObject gives null when "theme" is absent or not an object, and then every Theme
        // default stays.
        JSONObject theme = root.optJSONObject("theme");
        if (theme != null) {
            parseTheme(theme, config.theme);
        }

        JSONArray sections = root.getJSONArray("sections");
        Section first = null;
        Section home = null;
        for (int i = 0; i < sections.length(); i++) {
            JSONObject item = sections.getJSONObject(i);
            String icon = JSONUtils.getStringValue(item, "icon");
            Section section = new Section(
                    JSONUtils.getStringValue(item, "name"),
                    JSONUtils.getStringValue(item, "type"),
                    JSONUtils.getStringValue(item, "url"),
                    StringUtils.isNull(icon) ? null : icon);
            // A later section with a URL already present replaces the earlier value in the map.
            config.sections.put(section.getUrl(), section);

            if (first == null) {
                first = section;
            }
            // The first section flagged home wins. For [A, B home, C home] the home section is B;
            // with no flags it is A.
            if (home == null && JSONUtils.getBooleanValue(item, "home")) {
                home = section;
            }
        }
        config.homeSection = home != null ? home : first;

        return config;
    }

    private void parseTheme(JSONObject json, Theme theme) throws JSONException {
        // Each colour falls back to the theme's current value, so only keys present in the JSON
        // change it.
        theme.setHeaderBGColor(color(json, "header_bg_color", theme.getHeaderBGColor()));
        theme.setSectionHeaderBGColor(color(json, "section_header_bg_color", theme.getSectionHeaderBGColor()));
        theme.setHeaderTitleColor(color(json, "header_title_color", theme.getHeaderTitleColor()));
        theme.setDescriptionColor(color(json, "description_color", theme.getDescriptionColor()));
        theme.setDescriptionTitleColor(color(json, "description_title_color", theme.getDescriptionTitleColor()));
        // Set only when the key is present; the raw string is used as a CSS colour in the entry
        // page.
        String titleColor = JSONUtils.getStringValue(json, "description_title_color");
        if (!StringUtils.isNull(titleColor)) {
            // The web view takes the same colour as HTML text.
            theme.setDescriptionTitleColorHTMLRGB(titleColor);
        }
        theme.setHasHeader(JSONUtils.getBooleanValue(json, "has_header"));
    }

    /**
     * The "#RRGGBB" colour under key, or the given default when the key is absent.
     */
    private static int color(JSONObject json, String key, int defaultColor) throws JSONException {
        String color = JSONUtils.getStringValue(json, key);
        // "#FF0000" parses to 0xFFFF0000, fully opaque. An unparseable string makes
        // Color.parseColor throw IllegalArgumentException, which is not a JSONException.
        return StringUtils.isNull(color) ? defaultColor : Color.parseColor(color);
    }
}

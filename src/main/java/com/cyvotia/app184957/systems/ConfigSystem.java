/*
 * Loads the two configuration objects that other systems read through getSysConfig and
 * getAppConfig. The system config is initialised first, then the app config is read from the
 * bundled config.json asset. When config.live.enabled is true, the asset config's host and build
 * id are used to fetch a live config.json through an owned fallback downloader, and the result
 * replaces the asset config. Both getters return null before creation and after destroy.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.config.AssetJSONConfigLoader;
import com.cyvotia.app184957.config.LiveJSONConfigLoader;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.net.FallbackDownloader;
import com.cyvotia.app184957.net.HttpClientDownloader;
import com.cyvotia.app184957.net.URLDownloader;

public class ConfigSystem extends BaseSystem {

    private AppConfig appConfig;

    private SystemConfig sysConfig;

    private FallbackDownloader downloader;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        // Skips reloading when both configs are already present.
        if ( appConfig == null || sysConfig == null ) {
            //Create the system config and set context..
            sysConfig = SystemConfig.getInstance();
            sysConfig.init(context);

            AssetJSONConfigLoader localLoader = new AssetJSONConfigLoader( "config.json" );
            appConfig = localLoader.loadConfig( context );

            if ( sysConfig.getBooleanProperty("config.live.enabled", true ) ) {
                String host = appConfig.getCyvotiaHost();
                String buildID = appConfig.getBuildID();

                LiveJSONConfigLoader loader = new LiveJSONConfigLoader( "config.json", host, buildID );
                loader.init( context );

                //Own our own downloader so we can close later
                downloader = new FallbackDownloader( new HttpClientDownloader( context ), new URLDownloader( context ) );
                downloader.init(context);

                loader.setDownloader( downloader );
                loader.setMaxLifeMinutes( sysConfig.getLongProperty("config.max.life",-1) );

                appConfig = loader.loadConfig( context );
            }
        }

        return true;
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        sysConfig = null;
        appConfig = null;

        // The downloader exists only when live loading ran, so it may be null here.
        if ( downloader != null ) {
            downloader.destroy(context);
        }
    }

    public final AppConfig getAppConfig() {
        return appConfig;
    }

    public final SystemConfig getSysConfig() {
        return sysConfig;
    }
}

/*
 * Keeps a registry of ad view factories keyed by ad type name and decides at creation whether ads
 * are enabled. doOnCreate registers the factories and combines the system config flag, a non-empty
 * configured ad type and network availability into the enabled flag. createAdView and
 * triggerAdUpdate each read the current ad type from the app config, look up the matching factory
 * and delegate to it. doOnCreate must run first or the map stays empty.
 */
package com.cyvotia.app184957.systems;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.ads.IAdViewFactory;
import com.cyvotia.app184957.ads.adupon.AdUponAdViewFactory;
import com.cyvotia.app184957.ads.custom.CustomAdViewFactory;
import com.cyvotia.app184957.ads.debug.DebugAdViewFactory;
import com.cyvotia.app184957.ads.millennial.MillennialAdViewFactory;
import com.cyvotia.app184957.util.ConnectionUtils;
import com.cyvotia.app184957.util.StringUtils;

import java.util.Map;
import java.util.TreeMap;

public class AdSystem extends BaseSystem {

    /**
     * The TreeMap uses ordinary case-sensitive string keys, so the configured ad type must match a
     * registered name exactly, e.g. "Debug" finds nothing.
     */
    private final Map<String, IAdViewFactory<?, ?>> factories = new TreeMap<String, IAdViewFactory<?, ?>>();

    private boolean enabled = true;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        //Register ad view factories
        factories.put("debug", new DebugAdViewFactory());
        factories.put("millennial", new MillennialAdViewFactory());
        factories.put("adupon", new AdUponAdViewFactory());
        factories.put("custom", new CustomAdViewFactory());

        boolean sysEnabled = SystemManager.getInstance().getConfigSystem().getSysConfig().getBooleanProperty( "ads.enabled", true );
        boolean conditionTypeSet = !StringUtils.isNull(SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType());
        boolean conditionNetwork = ConnectionUtils.isNetworkAvailable( context );

        // All three conditions must hold; e.g. ads.enabled true and a set ad type but no network
        // gives false.
        enabled = sysEnabled && conditionTypeSet && conditionNetwork;

        if ( !enabled && LogSystem.getLogger().isDebugEnabled() ) {
            if ( !sysEnabled ) {
                LogSystem.getLogger().debug( "Ads disabled in system level config" );
            }

            if ( !conditionTypeSet ) {
                LogSystem.getLogger().debug( "Ads disabled due to empty ad type" );
            }

            if ( !conditionNetwork ) {
                LogSystem.getLogger().debug( "Ads disabled due to network connection loss" );
            }
        }

        return true; //Ad system does not need a paired onDestroy to dispose of resources
    }

    /**
     * The unchecked cast lets callers choose the type parameters; an unregistered type returns
     * null.
     */
    @SuppressWarnings("unchecked")
    private final <T, V extends View> IAdViewFactory<T, V> getFactory( String adType ) {
        return (IAdViewFactory<T, V>)factories.get( adType );
    }

    /**
     * Logs a warning instead of throwing when the type has no factory or the factory reports
     * itself unsupported.
     */
    public void triggerAdUpdate( View adView, IAdUpdateCallback cb ) {
        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();

        IAdViewFactory<Object,View> factory = getFactory(adType);

        if(factory != null){

            if ( factory.isSupported() ) {
                factory.triggerAdUpdate( adView, cb );
            }else{
                LogSystem.getLogger().warn("Ad factory for ad type ["+adType+"] not supported on this platform");
            }

        }else{
            LogSystem.getLogger().warn("No ad factory found for ad type ["+adType+"]");
        }
    }

    public View createAdView( Activity parentActivity, View rootView ) {
        String adType = SystemManager.getInstance().getConfigSystem().getAppConfig().getAdType();

        View view = null;

        IAdViewFactory<Object,View> factory = getFactory(adType);

        // An unknown or unsupported type yields an empty placeholder View instead of null.
        if(factory != null && factory.isSupported()){
            LogSystem.getLogger().info("Creating ad view for "+adType);
            view = factory.createAdView( parentActivity, rootView );
        }else{
            view = new View(parentActivity);
        }

        return view;
    }

    public boolean isEnabled() {
        return enabled;
    }
}

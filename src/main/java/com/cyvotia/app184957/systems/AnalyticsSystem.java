/*
 * Wires crash reporting and usage analytics to system config values. doOnCreate reads the Flurry
 * id and initialises Crittercism with the id, key and secret from the system config, attaching app
 * metadata when the app id is positive. onStart opens a Flurry session, logs a SESSION event and
 * sets validSession, which reportError and onStop both require; onStop closes the session and
 * clears the flag. Every Flurry call is also gated on the flurry.enabled system property, which
 * defaults to true.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.config.SystemConfig;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.util.ErrorUtils;
import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsSystem extends BaseSystem {

    /**
     * Eagerly created shared instance returned by getInstance.
     */
    private static final AnalyticsSystem instance = new AnalyticsSystem();

    public static final AnalyticsSystem getInstance() {
        return instance;
    }

    private String flurryId = null;

    /**
     * True between a Flurry onStartSession and the matching onEndSession; errors are only reported
     * while it is set.
     */
    private boolean validSession = false;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        getFlurryId();

        initCrittercism( context );
        return true; //Analytics system does not need a paired onDestroy to dispose of resources
    }

    protected void initCrittercism( Context context ) {
        String crid = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.id");
        String key = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.key");
        String secret = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("crittercism.secret");

        Crittercism.init( context.getApplicationContext(), crid, key, secret );

        //Log metadata
        try {
            AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
            int appID = config.getAppID();

            // Metadata is only attached for a positive app id; zero or a negative id skips it, but
            // Crittercism stays initialised.
            if(appID > 0){

                JSONObject metadata = new JSONObject();
                metadata.put("APP_ID", String.valueOf( appID ));
                metadata.put("BUILD_ID", config.getBuildID());
                metadata.put("USER_ID", config.getUser());
                metadata.put("Display name",config.getAppName());
                metadata.put("Revision", config.getVersion());

                Crittercism.setMetadata( metadata );
            }
        } catch (Exception e) {
           ErrorHandler.handleException( e );
        }
    }

    public final void reportError( Throwable e ) {
        if ( isEnabled() && validSession ) {
            //Report the error
            String errorMessage = e.getMessage();

            // A throwable with no message, such as a bare NullPointerException, is reported under
            // its simple class name.
            if ( errorMessage == null ) {
                errorMessage = e.getClass().getSimpleName();
            }

            FlurryAgent.onError( errorMessage, ErrorUtils.stackTraceToString( e, 255 ), e.getClass().getSimpleName() );
        }
    }

    public void recordAppSession()
    {
        AppConfig config = SystemManager.getInstance().getConfigSystem().getAppConfig();
        int appID = config.getAppID();

        if(appID > 0){
            Map<String, String> metadata = new HashMap<String, String>();
            metadata.put("APP_ID", String.valueOf( appID ));
            metadata.put("BUILD_ID", config.getBuildID());
            metadata.put("USER_ID", config.getUser());
            metadata.put("Display name",config.getAppName());
            metadata.put("Revision", config.getVersion());

            FlurryAgent.logEvent("SESSION",metadata);
        }

    }

    @Override
    public void onStart( Context context ) throws Exception {

        super.onStart(context);

        //Start the flurry session
        if ( isEnabled() ) {

            LogSystem.getLogger().info( "Flurry start session" );

            // 10000 milliseconds, so a restart within ten seconds of the previous session ending
            // continues that Flurry session.
            FlurryAgent.setContinueSessionMillis( 10000 );
            FlurryAgent.onStartSession( context, getFlurryId() );

            recordAppSession();

            validSession = true;
        }

    }

    @Override
    public void onStop( Context context ) throws Exception {

        super.onStop( context );

        //Stop the flurry session
        if ( isEnabled() && validSession ) {
            LogSystem.getLogger().info( "Flurry end session" );
            FlurryAgent.onEndSession( context );
            validSession = false;
        }
    }

    /**
     * Reads flurry.id lazily and once; a null property value is read again on each call.
     */
    private final String getFlurryId() {
        if ( flurryId == null ) {
            flurryId = SystemManager.getInstance().getConfigSystem().getSysConfig().getProperty("flurry.id");
        }

        return flurryId;
    }

    private final boolean isEnabled() {
        SystemConfig config = SystemManager.getInstance().getConfigSystem().getSysConfig();

        // With no system config loaded yet, analytics counts as disabled rather than throwing.
        return config != null ? config.getBooleanProperty("flurry.enabled", true) : false;
    }

}

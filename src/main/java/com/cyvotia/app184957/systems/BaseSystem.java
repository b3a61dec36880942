package com.cyvotia.app184957.systems;

import android.content.Context;

public abstract class BaseSystem implements IAppSystem {

    /**
     * Guards doOnCreate so it runs once. A false return leaves this unset, so the next onCreate
     * retries.
     */
    boolean created = false;

    @Override
    public final void onCreate(Context context) throws Exception {
        if ( !created ) {
            created = doOnCreate(context);
        }
    }

    protected abstract boolean doOnCreate(Context context) throws Exception;

    @Override
    public void onStart( Context context ) throws Exception {
        //Nothing to do here generally
    }

    @Override
    public void onStop( Context context ) throws Exception {
        //Nothing to do here generally
    }

    @Override
    public void onPause( Context context ) throws Exception {
        //Nothing to do here generally
    }

    @Override
    public void onResume( Context context ) throws Exception {
        //Nothing to do here generally
    }

    @Override
    public final void onDestroy(Context context) throws Exception {
        // Cleared before doOnDestroy, so a throwing teardown is not repeated and a later onCreate
        // can create the system again.
        if ( created ) {
            created = false;
            doOnDestroy(context);
        }
    }

    protected void doOnDestroy(Context context) throws Exception {
        //Nothing to do here generally
    }

    @Override
    public boolean isAutoInit() {
        return true;
    }
}

/*
 * Records at creation whether airplane mode is on and otherwise assumes a connection. The state is
 * not refreshed automatically and can later be overwritten through setConnectionState.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.util.ConnectionUtils;

public class ConnectionSystem extends BaseSystem {

    public enum State {
        CONNECTED,
        AIRPLANE_MODE;
    }

    /**
     * CONNECTED until doOnCreate runs; creation checks only airplane mode, not network
     * reachability.
     */
    private State connectionState = State.CONNECTED;

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        if ( ConnectionUtils.isAirplaneModeOn( context ) ) {
            connectionState = State.AIRPLANE_MODE;
        } else {
            connectionState = State.CONNECTED;
        }

        return true; //Connection system does not need a paired onDestroy to dispose of resources
    }

    public final State getConnectionState() {
        return connectionState;
    }

    public final void setConnectionState( State state ) {
        this.connectionState = state;
    }
}

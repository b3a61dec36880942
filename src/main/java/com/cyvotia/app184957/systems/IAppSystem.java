package com.cyvotia.app184957.systems;

import android.content.Context;

/**
 * Lifecycle contract shared by all app systems. BaseSystem makes onCreate and onDestroy run once
 * per cycle and defaults isAutoInit to true.
 */
public interface IAppSystem {

    /**
     * A cascading initialization callback that can be used by the system manager to initialize
     * this system
     * @param context
     * @throws Exception
     */
    void onCreate( Context context ) throws Exception;

    /**
     * A cascading start callback that can be used by activities to pass notification of onStart()
     * down to all systems that care about this event
     *
     * @param context
     * @throws Exception
     */
    void onStart( Context context ) throws Exception;

    /**
     * A cascading stop callback that can be used by activities to pass notification of onStop()
     * down to all systems that care about this event
     *
     * @param context
     * @throws Exception
     */
    void onStop( Context context ) throws Exception;

    /**
     * A cascading pause callback that can be used by activities to pass notification of onPause()
     * down to all systems that care about this event
     *
     * @param context
     * @throws Exception
     */
    void onPause( Context context ) throws Exception;

    /**
     * A cascading resume callback that can be used by activities to pass notification of onResume()
     * down to all systems that care about this event
     *
     * @param context
     * @throws Exception
     */
    void onResume( Context context ) throws Exception;

    /**
     * A cascading tear-down callback that can be used by the system manager to
     * dispose of any resources held by this system
     * @param context
     * @throws Exception
     */
    void onDestroy( Context context ) throws Exception;

    /**
     * @return whether this system is initialized automatically
     */
    boolean isAutoInit();
}

/*
 * Walks a view tree recursively to find its largest id and offers the next one above it.
 */
package com.cyvotia.app184957.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers.
 */
public final class UIUtils
{
    /**
     * Returns an id that no view in the tree under root (root included) has: one above the
     * highest id in use, or 1 when no view has a positive id.
     */
    public static int getNextViewId( View root )
    {
        return getMaxViewId( root, 0 ) + 1;
    }

    private static int getMaxViewId( View view, int max )
    {
        // Views without an id report -1, which never beats the starting 0.
        if ( view.getId() > max )
        {
            max = view.getId();
        }
        if ( view instanceof ViewGroup )
        {
            ViewGroup group = (ViewGroup) view;
            for ( int i = 0; i < group.getChildCount(); i++ )
            {
                // The running maximum is threaded through the depth-first walk; e.g. ids 5, 12 and
                // -1 give 12, so getNextViewId returns 13.
                max = getMaxViewId( group.getChildAt( i ), max );
            }
        }
        return max;
    }
}

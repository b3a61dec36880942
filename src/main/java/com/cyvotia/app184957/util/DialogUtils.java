/*
 * Builds and shows a one-button alert on the given activity, with the button caption taken from
 * the app's string resources.
 */
package com.cyvotia.app184957.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.cyvotia.app184957.R;

/**
 * Dialog helpers.
 */
public final class DialogUtils
{
    /**
     * Shows an alert holding the message and a single button that dismisses it.
     */
    public static void errorDialog( Activity activity, String message )
    {
        // Nothing is returned, so the caller keeps no handle to the dialog.
        new AlertDialog.Builder( activity )
            .setMessage( message )
            .setNeutralButton( activity.getString( R.string.outcome_dialog_single_button_caption ),
                new DialogInterface.OnClickListener() {
                    public void onClick( DialogInterface dialog, int id ) {
                        // Dismissing is the only action; no result is reported to the caller.
                        dialog.dismiss();
                    }
                } )
            .show();
    }
}

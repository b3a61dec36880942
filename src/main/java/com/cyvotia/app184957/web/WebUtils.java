package com.cyvotia.app184957.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WebUtils {

    /**
     * helper method to call an activity to view the given URL
     *
     * @param source source Context (may be an Activity or Activity.getApplication())
     * @param url the URL to be viewed
     * @return <code>true</code> if an Activity was started, <code>false</code> if no Activity can handle the URL.
     */
    public boolean goToLink(Context source, String url) {

        Intent intent = getIntentForLink(source, url);

        // A null intent means nothing can view the URL, so nothing is started.
        if(intent != null) {
            source.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * helper method to call an activity to view the given URL, and expects a result
     * @param source source Activity
     * @param url the URL to be viewed
     * @param requestCode Request code of Activity to return result
     * <br>
     * @return <code>true</code> if an Activity was started, <code>false</code> if no Activity can handle the URL.
     */
    public boolean goToLinkForResult(Activity source, String url, int requestCode) {

        Intent intent = getIntentForLink(source, url);

        if(intent != null) {
            source.startActivityForResult(intent, requestCode);
            return true;
        }

        return false;
    }

    /**
     * Builds an ACTION_VIEW intent for the URL and returns null when no installed activity
     * resolves it, so callers can report false instead of starting an intent nothing can handle.
     */
    public Intent getIntentForLink(Context source, String url) {
        Uri intentUri = Uri.parse(url);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(intentUri);

        // only hand back the intent if some activity can handle it
        if (intent.resolveActivity(source.getPackageManager()) != null)
        {
            return intent;
        }

        return null;
    }

}

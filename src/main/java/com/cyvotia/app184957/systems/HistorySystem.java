package com.cyvotia.app184957.systems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.UiExtra;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.history.History;
import com.cyvotia.app184957.history.HistoryLocation;
import com.cyvotia.app184957.messagepostage.MessagePostageActivity;
import com.cyvotia.app184957.phonegap.PhoneGapActivity;

public class HistorySystem extends BaseSystem {
	// abstracts the history data structure
	// abstracts the "go(view)" method

    private History history;

	/**
	 * The most recent location that was added, returned to, or peeked by sneakPrevious.
	 */
	private HistoryLocation last;
	
	@Override
    protected boolean doOnCreate(Context context) throws Exception {
        history = new History();

        return true; //History system does not need a paired onDestroy to dispose of resources
	}

    /**
     * Goes backwards to another view in the history
     *
     * @return whether or not there was a view to go back to
     * @param source
     */
	public boolean goToPrevious(BaseActivity source) {
		// Moves back in the history and shows that location without re-adding it.
		boolean goBack = false;

        if ( history != null ) {
            HistoryLocation location = history.previous();

            if ( location != null ) {
                last = location;
                go( source, location.url, location.section, location.view, false );
                goBack = true;
            }
        }

		return goBack;
	}

    /**
     * Go backwards to the next location in in the history
     * @return False if no previous location
     */
    public boolean popPrevious() {
        // Moves back in the history and updates last without showing any view.
        if ( history != null ) {
            HistoryLocation location = history.previous();

            if ( location != null ) {
                last = location;
                return true;
            }
        }

        return false;
    }

    /**
     * Go back if the next location has the specified url
     * @param url
     * @return False if the next location does not match the specified url
     */
    public boolean popPrevious( String url ) {
        if ( history != null ) {
            // Peeks first, so the history moves only when the previous URL matches.
            HistoryLocation location = history.peekPrevious();

            if ( location != null && location.url.equals( url ) ) {
                return popPrevious();
            }
        }

        return false;
    }

    /**
     * Shows the previous location but only peeks, so the history position stays where it is.
     */
    public boolean sneakPrevious(BaseActivity source) {

        boolean goBack = false;

        if ( history != null ) {
            HistoryLocation location = history.peekPrevious();

            if ( location != null ) {
                last = location;
                go( source, location.url, location.section, location.view, false );
                goBack = true;
            }
        }

        return goBack;
    }

    /**
     * Wraps a history location with the calling view and adds the location to the history
     *
     * @param source
     * @param location
     */
    public final void go( BaseActivity source, HistoryLocation location ) {
        go( source, location.url, location.section, location.view );
    }
    /**
     * Shows the specified view and adds it to the history
     *
     * @param url
     * @param viewID
     */
    public final void go (BaseActivity source, String url, String section, int viewID ) {
   		go( source, url, section, viewID, true);
   	}

    public final void reload( BaseActivity source, String url, String section, int viewID ) {
        // Shows the location again without adding a history entry.
        go( source, url, section, viewID, false );
    }

    private final void go ( BaseActivity source, String url, String section, int viewID, boolean addToHistory ) {

   		// Neither the message postage nor the phonegap view is recorded in the history
   		if ( addToHistory && viewID != ViewSystem.MESSAGE_POSTAGE && viewID != ViewSystem.PHONEGAP ) {
   			// Here history is used without a null check, so this requires doOnCreate to have run.
   			last = history.add(url, section, viewID);
   		}

   		switch (viewID) {

   		case ViewSystem.MESSAGE_POSTAGE:

   			Intent intentToPass = new Intent(source, MessagePostageActivity.class);
			intentToPass.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Passes the URL to MessagePostageActivity under this extra key.
			intentToPass.putExtra(UiExtra.URL,url);
			source.startActivity(intentToPass);
   			break;
   		case ViewSystem.PHONEGAP:

   			Intent intent = new Intent(source, PhoneGapActivity.class);
   			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);// Removes the animation on activity load
   			Bundle data = new Bundle();
			data.putString( "section", section );
   			intent.putExtras( data );
   			source.startActivity(intent);
   			break;
   		case R.id.feedview:

            // addToHistory is forwarded so the feed loader sees whether this is new navigation.
            FeedManager.getInstance().loadFeed( source, url, section, addToHistory );
   			break;
   		case R.id.albumview:

   			FeedManager.getInstance().loadAlbum( source, url, section, addToHistory );
   			break;
   		default:

   			// Any other ID is treated as a plain view and handed to the view system.
   			SystemManager.getInstance().getViewSystem().showView( viewID );
   			break;	
   		}
   	}
	
	public final HistoryLocation getLast() {
		return last;
	}


}

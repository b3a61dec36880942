/*
 * Loading-screen activity that starts the system manager and ORM layer and loads the feed named by
 * the url extra. Only when that load completes on the UI path does it start WebViewActivity with
 * the same extras and finish without animation. An id extra is copied as entry_url when entry_url
 * is missing. If any setup step throws, the exception is reported and an audio service client is
 * bound, released and unbound.
 */
package com.cyvotia.app184957.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.media.audio.AudioServiceClient;

public class FeedLaunchActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    try {
	    	setContentView(R.layout.loading_screen);
	        
	        getWindow().setWindowAnimations(0);
	
	        SystemManager.getInstance().onCreate(this);
	        SystemManager.getInstance().getORMSystem().onCreate(this);
	
	        final Intent intent = new Intent(this, WebViewActivity.class);
	        // Every extra is copied first, so the entry_url added below goes on top of them.
	        intent.putExtras(getIntent().getExtras());
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        
	        String entryUrlFromId = getIntent().getExtras().getString("id");
	        String entryUrl = getIntent().getExtras().getString("entry_url");
	        
	        // An existing entry_url wins; e.g. extras {id: "x"} give entry_url "x", while {id:
	        // "x", entry_url: "y"} keep "y".
	        if(entryUrl == null && entryUrlFromId != null) {
	        	intent.putExtra("entry_url", entryUrlFromId);
	        }
	        
	        String url = getIntent().getExtras().getString("url");
	        
	        SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, new ICallback<Feed>() {

				@Override
				public void onMessage(String value) {
				}

				@Override
				public void onCompleteImmediate(Feed object, Integer result) {
				}

				@Override
				public void onCompleteUI(Feed object, Integer result) {
					// Launching from this callback rather than after getFeed returns keeps the
					// loading screen up until the feed is available.
					FeedLaunchActivity.this.startActivity(intent);
					FeedLaunchActivity.this.finish();
					FeedLaunchActivity.this.overridePendingTransition(0, 0);
				}

				@Override
				public void onError(Exception e, Integer result) {
					// onMessage is empty, so only handleException acts, and this activity neither
					// launches nor finishes.
					onMessage("Error");
					ErrorHandler.handleException(e);
				}
	        	
	        });
	        
	    } catch(Exception e) {
	    	ErrorHandler.handleException(e);
			
			try {
				AudioServiceClient client = new AudioServiceClient();
				client.doBindService();
				client.release();
				client.doUnbindService();        		
			} catch(Exception e2) {
				ErrorHandler.handleException(e2);
			}
	    }	
	}
}

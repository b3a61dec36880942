/*
 * Shows one album image full screen under a social action bar, built from the url, feed_url and
 * caption extras of the launching intent. The image is requested from the shared image cache with
 * an ImageLoadCallback bound to this activity. An AlbumLoadMessageHandler holds the flipper, image
 * and caption views and receives every message with code 10002 that reaches the BaseActivity
 * handler. It is disposed when the activity is destroyed, and back on a task-root instance opens
 * MainActivity instead of leaving the app.
 */
package com.cyvotia.app184957.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.album.callback.ImageLoadCallback;
import com.cyvotia.app184957.album.handler.AlbumLoadMessageHandler;
import com.cyvotia.app184957.socialize.SocializeUtils;
import com.cyvotia.app184957.systems.LogSystem;

public class AlbumImageActivity extends BaseActivity {
	
	private ImageLoadCallback callback;
	private AlbumLoadMessageHandler handler;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // getExtras() is dereferenced directly, so the intent must carry extras; a missing key
        // just yields null.
        String url = getIntent().getExtras().getString("url");
        String feedUrl = getIntent().getExtras().getString("feed_url");
        String caption = getIntent().getExtras().getString("caption");

        // Insert ActionBar
        SocializeUtils socialize = new SocializeUtils();
        setContentView(socialize.insertActionBar(this, R.layout.album_image_view, feedUrl, url, caption));
        
        ViewFlipper contentFlipper = (ViewFlipper) findViewById(R.id.album_content_flipper);
        ImageView imageView = (ImageView) findViewById(R.id.album_image);
        TextView captionView = (TextView) findViewById(R.id.album_caption);
        
        // Child 0 is shown first, before any cached image arrives.
        contentFlipper.setDisplayedChild(0);
        
        //dispose the old image
        if(handler != null) {
        	LogSystem.getLogger().info("Disposing image");
        	
        	handler.dispose();
        }
        
        handler = new AlbumLoadMessageHandler(contentFlipper, imageView, captionView, url, caption);
        callback = new ImageLoadCallback(this);
        
        // The load starts only after handler is assigned, so a 10002 message handled afterwards
        // finds a non-null handler to forward to.
        SystemManager.getInstance().getCacheSystem().getImageCache().get(url, callback);
    }
	
	@Override
	protected void handleThreadMessage(Message msg) {
		switch(msg.what){
			case 10002:
				handler.handleMessage(this, msg);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
    	if(handler != null) {
        	LogSystem.getLogger().info("Disposing image");
        	
        	handler.dispose();
    	}
    	super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retVal = false;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When this is the only activity in the task, back would exit the app, so MainActivity
            // is started, this one finished and the event consumed; other keys and a non-root back
            // fall through to the default.
            if(isTaskRoot()) {
                final Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                retVal = true;
            } 
        }
        
        if(!retVal) {
            retVal = super.onKeyDown(keyCode, event);
        }
        
        return retVal;
    }
}

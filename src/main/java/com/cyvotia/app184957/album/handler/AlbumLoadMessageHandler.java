/*
 * Shows an album image once its load message arrives. It looks the URL up in the image cache,
 * takes the drawable from the cache entry, and flips the ViewFlipper to the image child or the
 * error child. The children are picked by index, so the layout must keep the image at index 1 and
 * the error view at index 2. dispose() later recycles the bitmap that handleMessage stored.
 */
package com.cyvotia.app184957.album.handler;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.image.cache.ImageCacheRef;
import com.cyvotia.app184957.message.IMessageHandler;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.ui.SafeBitmapDrawable;

public class AlbumLoadMessageHandler implements IMessageHandler {

	/**
	 * This handler's own image, decoded for it alone, so dispose() recycles only the bitmap that
	 * its own view shows.
	 */
	private SafeBitmapDrawable image;
	
	private static final int VIEW_IMAGE = 1;
	private static final int VIEW_ERROR = 2;
	
	private ViewFlipper flipper;
	private ImageView imageView;
	private TextView captionView;
	private String url;
	private String caption;
	
	public AlbumLoadMessageHandler(ViewFlipper flipper, ImageView imageView, TextView captionView, String url, String caption) {
		this.flipper = flipper;
		this.imageView = imageView;
		this.captionView = captionView;
		this.url = url;
		this.caption = caption;
	}
	
	public void handleMessage(BaseActivity source, Message message) {
		
		// Starts as success and switches to VIEW_ERROR only when no usable image is found.
		int destination = VIEW_IMAGE;
		
		LogSystem.getLogger().info("Image ["+url+"] loaded");
		ImageCacheRef imageCacheRef = SystemManager.getInstance().getCacheSystem().getImageCache().get(url);
		if (imageCacheRef != null){
			image = imageCacheRef.getImage(source);
		}
		
		// With no cache entry, image keeps whatever an earlier call stored, possibly null; a
		// recycled bitmap also counts as unusable.
		if (image == null || image.isRecycled()){
			LogSystem.getLogger().error("No valid reference for image ["+url+"]");
			destination = VIEW_ERROR;
		}else{		
			
			imageView.setImageDrawable(image);
			
			if (captionView != null){
				captionView.setText(caption);
			}
		}
		
		flipper.setDisplayedChild(destination);
	}

	public void dispose(){
		if (image != null){			
			image.getBitmap().recycle();
			
			System.gc();
		}
	}

}

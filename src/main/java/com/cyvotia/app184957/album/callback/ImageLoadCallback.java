/*
 * Callback for single-image loads. onCompleteImmediate posts an empty message with what 10002 to
 * the activity's message handler, which does the UI work. Errors go to the shared error handler.
 */
package com.cyvotia.app184957.album.callback;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.image.cache.ImageCacheRef;

public class ImageLoadCallback implements ICallback<ImageCacheRef> {
	
	private BaseActivity source;
	
	public ImageLoadCallback(BaseActivity source) {
		this.source = source;
	}
	public final void onMessage(String message) {
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		
		//image load message
		source.getMessageHandler().sendEmptyMessage(10002);
		
	}

	public void onCompleteUI(ImageCacheRef object, Integer result) {
		
	}

	/**
	 * onMessage is final and empty, so only the handleException call has an effect.
	 */
	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}
	
}

/*
 * Callback for album loads. When a load finishes off the UI thread, it posts an empty message with
 * what 10005 to the source activity's message handler. The UI-side completion does nothing, and
 * errors go to the shared error handler.
 */
package com.cyvotia.app184957.album.callback;

import android.content.Context;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.image.cache.ImageCacheRef;

public class AlbumLoadCallBack implements ICallback<ImageCacheRef> {

	private Context source;
	
	public AlbumLoadCallBack(Context source) {
		this.source = source;
	}
	public final void onMessage(String message) {
	}
	
	public void onCompleteImmediate(ImageCacheRef object, Integer result) {
		
		// Only a BaseActivity has a message handler, so any other Context gets no notification.
		if (source instanceof BaseActivity){
			//album load message
			((BaseActivity)source).getMessageHandler().sendEmptyMessage(10005);
		}
	}

	public void onCompleteUI(ImageCacheRef object, Integer result) {
		
	}
	
	public void onError(Exception e, Integer result) {
		onMessage("Error");
		ErrorHandler.handleException(e);
	}
}

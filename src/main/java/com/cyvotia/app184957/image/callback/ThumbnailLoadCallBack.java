/*
 * Image-load callback that only reacts on immediate completion. If the given context is a
 * BaseActivity, it sends the empty message 10004 to that activity's message handler. Errors go to
 * ErrorHandler.
 */
package com.cyvotia.app184957.image.callback;

import android.content.Context;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.image.cache.ImageCacheRef;

public class ThumbnailLoadCallBack implements ICallback<ImageCacheRef> {

    private Context source;

    public ThumbnailLoadCallBack(Context source) {
        this.source = source;
    }

    @Override
    public void onCompleteUI(ImageCacheRef object, Integer result) {
        // Nothing
    }

    @Override
    public final void onMessage(String message) {
        // Nothing
    }

    /**
     * onMessage does nothing, so only the ErrorHandler call has an effect.
     */
    @Override
    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);
    }

    /**
     * For any other kind of Context, completion triggers nothing.
     */
    @Override
    public void onCompleteImmediate(ImageCacheRef object, Integer result) {
        // Notify the activity's message handler
        if (source instanceof BaseActivity) {
            ((BaseActivity) source).getMessageHandler().sendEmptyMessage(10004);
        }
    }
}

/*
 * Turns the outcome of an asynchronous feed load into Android Message objects and posts them to
 * the owning activity's message handler, so the handlers registered there do the UI work. On
 * completion it picks a message code from the result and posts the load details. On success it
 * also posts a status message carrying a title. onMessage and onError post status and error
 * messages in the same way. After cancel, completion and status posts stop, but onError still
 * posts its error message.
 */
package com.cyvotia.app184957.feed.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.StringUtils;

public class FeedLoadCallBack implements ICallback<Feed> {
    private BaseActivity source;
    private String url;
    private int listViewId;
    /**
     * loadedMessage is the code posted when the result passes the success mask; errorMessage is
     * the code onError posts.
     */
    private int loadedMessage;
    private String section;
    private int sectionViewId;
    private int errorMessage;
    /**
     * Set only by cancel and never reset, so a cancelled callback stays silent for completion and
     * status posts.
     */
    private boolean cancelled = false;
	private boolean recordHistory = false;

    public FeedLoadCallBack(BaseActivity source, String url, String section,
                            int listViewId, int sectionViewId, int loadedMessage, int errorMessage, boolean recordHistory) {
        this.source = source;
        this.section = section;
        this.url = url;
        this.listViewId = listViewId;
        this.sectionViewId = sectionViewId;
        this.loadedMessage = loadedMessage;
        this.errorMessage = errorMessage;
		this.recordHistory = recordHistory;
    }

    public final void cancel() {
        cancelled = true;
    }

    /**
     * Bundles the url, section and both view ids so the receiving handler can find the list and
     * its section view; the raw result code goes along too. Example: a result with the success
     * bits set posts what = loadedMessage, then a 10099 status message with the section name or
     * the feed title.
     */
    @Override
    public void onCompleteImmediate(Feed object, Integer result) {
        if(!cancelled) {
			// 10006: feed error, 10008: connection error
			int msg = 10006;
			// Unboxing result throws if it is null. RESULT_FAIL_NO_CONNECTION does not pass the
			// success mask below, so it also gets the failure log.
			if(result.intValue() == Result.RESULT_FAIL_NO_CONNECTION)
				msg = 10008;
            // A load counts as success only when bit 24 is set and bit 28 is clear. MASK
            // (0x11000000) keeps those two bits, and SUCCESS is 0x01000000.
            if((result.intValue() & Result.MASK) == Result.SUCCESS)
                msg = loadedMessage;
            else {
                // Result.decode turns the numeric code into readable text for the warning.
                LogSystem.getLogger().warn("Feed load failed with error [" + Result.decode(result.intValue()) + "]");
            }

            Bundle data = new Bundle();
            data.putString("url", url);
            data.putString("section", section);
            data.putInt("view", listViewId);
            data.putInt("section_view", sectionViewId);
            // putInt unboxes result here as well, so a null result would already have thrown
            // above.
            data.putInt("result", result);

            // sendMessage queues at the current time, so this load message is handled before the
            // status message queued after it.
            Message message = new Message();
            message.setData(data);
            message.what = msg;

            source.getMessageHandler().sendMessage(message);

            // Same success test as above; only then is the feed object read for its title.
            if((result.intValue() & Result.MASK) == Result.SUCCESS) {
                Bundle statusData = new Bundle();
                statusData.putString("text", getFeedTitleText(object));

                Message statusMessage = new Message();
                statusMessage.setData(statusData);
                // Same code onMessage uses, so both paths reach one handler through a "text"
                // extra.
                statusMessage.what = 10099;
                source.getMessageHandler().sendMessage(statusMessage);
            }
        }
    }

    /**
     * Does nothing; all work is done in onCompleteImmediate by posting messages.
     */
    @Override
    public void onCompleteUI(Feed object, Integer result) {
    }

    /**
     * Posts the given text as a 10099 status message, unless cancelled.
     */
    @Override
    public void onMessage(String message) {
        if(!cancelled) {
            Bundle statusData = new Bundle();
            statusData.putString("text", message);

            Message statusMessage = new Message();
            statusMessage.setData(statusData);
            statusMessage.what = 10099;
            source.getMessageHandler().sendMessage(statusMessage);
        }
    }

    /**
     * First posts the plain status "Error" (skipped when cancelled) and passes the exception to
     * ErrorHandler. Then it always posts errorMessage with a readable description of the result
     * code and the raw code.
     */
    @Override
    public void onError(Exception e, Integer result) {
        onMessage("Error");
        ErrorHandler.handleException(e);

        Message msg = new Message();
        msg.what = errorMessage;

        Bundle data = new Bundle();
        data.putString("text", Result.getResultDescription(source, result));
        data.putInt("result", result);
        msg.setData(data);
        source.getMessageHandler().sendMessage(msg);
    }

    /**
     * Prefers the section name and falls back to the feed title only when StringUtils.isEmpty
     * reports the section empty. Example: section "Sports" gives "Sports" whatever the feed is
     * called. The feed must be non-null in the fallback case.
     */
    private String getFeedTitleText(Feed feed) {
        String text;
        if(!StringUtils.isEmpty(section))
            text = section;
        else
            text = feed.getTitle();
        return text;
    }
}

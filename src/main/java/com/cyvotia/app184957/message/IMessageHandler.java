/*
 * Implementations receive both the activity to act on and the message, so a handler needs no
 * activity reference of its own.
 */
package com.cyvotia.app184957.message;

import android.os.Message;

import com.cyvotia.app184957.activity.BaseActivity;

/**
 * Handles one kind of thread message (by Message.what) for MessageSystem.
 */
public interface IMessageHandler {
	public void handleMessage(BaseActivity activity, Message msg);
}

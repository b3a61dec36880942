/*
 * Base for the app's activities: it hides the title bar, forwards lifecycle calls to
 * SocializeUtils, and routes messages from its Handler to handleThreadMessage, which subclasses
 * override.
 */
package com.cyvotia.app184957.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.cyvotia.app184957.socialize.SocializeUtils;

public class BaseActivity extends Activity {
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread creating
	 * the activity, and messages are handled on that thread.
	 */
	protected final Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			handleThreadMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses call this before setContentView, which the title-bar request below requires.
		super.onCreate(savedInstanceState);

		/** Removing default title bar programmatically */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		SocializeUtils.onCreate(this, savedInstanceState);
	}
	
	protected void onPause(){
		super.onPause();
		SocializeUtils.onPause(this);
	}
	
	protected void onResume(){
		super.onResume();
		SocializeUtils.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		SocializeUtils.onDestroy(this);
		super.onDestroy();
	}
	
	/**
	 * The default ignores every message.
	 */
	protected void handleThreadMessage(Message msg){
		
	}
	
	public final Handler getMessageHandler() {
		return m_Handler;
	}
}

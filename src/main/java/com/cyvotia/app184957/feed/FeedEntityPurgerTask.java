/*
 * Background task that trims stored feed entries to the max.entries system property, 100 by
 * default. It uses only the first Context passed to execute and reports an SQLException through
 * the error handler.
 */
package com.cyvotia.app184957.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.error.ErrorHandler;

import java.sql.SQLException;

public class FeedEntityPurgerTask extends AsyncTask<Context, Void, Void> {
	
	@Override
	protected Void doInBackground(Context... contexts) {
		try{
		
			FeedEntryPurger purger = new FeedEntryPurger(contexts[0]);
			
			int maxEntries = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("max.entries", 100);
			purger.purge(maxEntries);
					
		} catch (SQLException t){
			ErrorHandler.handleException(t);
		} 
		
		return null;
	}
}

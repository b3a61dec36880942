/*
 * Opens a tapped feed entry in WebViewActivity: on each item click it reads the feed URL from the
 * list's adapter and, when an entry sits at that position, that entry's URL and title, passing all
 * of them as intent extras.
 */
package com.cyvotia.app184957.feed.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app184957.activity.WebViewActivity;
import com.cyvotia.app184957.feed.FeedAdapter;
import com.cyvotia.app184957.feed.components.Entity;

public class FeedEntryOnClickListener implements AdapterView.OnItemClickListener
{
	private Context context;
	
	
	public FeedEntryOnClickListener(Context context) {
		super();
		this.context = context;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// The cast assumes a FeedAdapter backs the list; any other adapter throws
		// ClassCastException here.
		FeedAdapter adapter=(FeedAdapter)parent.getAdapter();    	
		Intent intent = new Intent(context, WebViewActivity.class);									
		intent.putExtra("url", adapter.getUrl());				
		Entity feedEntry = adapter.getFeed().get(position);
		// When the entry is null, only the feed-level url extra is sent.
		if (feedEntry!=null){
			//set feed entry url and add as a parameter 
			intent.putExtra("entry_url", feedEntry.getUrl());
			//set feed entry title and add as string parameter       	  				
			intent.putExtra("caption", feedEntry.getTitle());
		}
		context.startActivity(intent);
	}			
}

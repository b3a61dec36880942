/*
 * Opens the full-size view when a thumbnail is tapped. It reads the entry at the tapped position
 * from the grid's AlbumAdapter and starts AlbumImageActivity with the entry's feed URL, image URL
 * and title as extras.
 */
package com.cyvotia.app184957.album.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app184957.activity.AlbumImageActivity;
import com.cyvotia.app184957.album.AlbumAdapter;
import com.cyvotia.app184957.feed.components.Entity;

public class AlbumThumbnailOnClickListener implements AdapterView.OnItemClickListener{

	private Context context;
	
	public AlbumThumbnailOnClickListener(Context context) {
		this.context = context;
	}

	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
		// The cast requires the grid's adapter to be an AlbumAdapter; any other adapter throws
		// ClassCastException.
		AlbumAdapter adapter = (AlbumAdapter)parent.getAdapter();
		Entity feedEntry = adapter.getEntries().get(position);
		
		Intent intent = new Intent(context, AlbumImageActivity.class);		
		intent.putExtra("feed_url", feedEntry.getUrl());
		intent.putExtra("url", feedEntry.getImageUrl());
		intent.putExtra("caption", feedEntry.getTitle());
		context.startActivity(intent);
	}

}

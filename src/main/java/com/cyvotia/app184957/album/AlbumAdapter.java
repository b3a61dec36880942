/*
 * Builds the cells for an album thumbnail grid. Each cell is a bare ImageView, sized from the
 * configured thumbnail dimensions scaled by the display density. The adapter keeps no per-row
 * holder state, so initViewHolder and updateViewHolder do nothing, and getImageView just casts the
 * row view back to the ImageView that createView made.
 */
package com.cyvotia.app184957.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.album.callback.AlbumLoadCallBack;
import com.cyvotia.app184957.feed.AbstractFeedAdapter;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.ui.ViewHolder;

public class AlbumAdapter extends AbstractFeedAdapter<AlbumLoadCallBack>{

	/**
	 * Read from config in density-independent units, defaulting to 64; the constructor turns this
	 * into pixels.
	 */
	int thumbWidth = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.width", 64);
	int thumbHeight = SystemManager.getInstance().getConfigSystem().getSysConfig().getIntProperty("image.thumbnail.height", 64);
	
	public AlbumAdapter(Context context, AlbumLoadCallBack loaderCallback){
		super(context, loaderCallback);
		
		float density = SystemManager.getInstance().getDeviceSystem().getDisplayMetrics().density;
		
		// Example: 64 at density 1.5 gives (int)96.0, so 96 pixels; the cast drops any fraction.
		thumbWidth = (int)(thumbWidth*density);
		thumbHeight = (int)(thumbHeight*density);
	}

	public ImageView getImageView(View convertView) {
		return (ImageView) convertView;
	}

	
	@Override
	public void initViewHolder(View parent, ViewHolder holder) {		
	}

	public View createView(LayoutInflater inflater) {
	

		ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(thumbWidth, thumbHeight));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setPadding(5, 5, 5, 5);
        return imageView;		
	}

	public void updateViewHolder(View parent, ViewHolder holder, Entity entry) {

	}
	
}

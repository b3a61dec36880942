package com.cyvotia.app184957.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app184957.feed.components.Entity;

/**
 * Optimization - all application code should use this once instead of repeatedly 
 *   looking up view IDs to get references. 
 */
public final class ViewHolder
{
	/**
	 * Fields are filled by whoever binds the row; any that are not assigned stay null.
	 */
	public TextView 	title;
	public TextView 	authorName;
	public TextView		pubDate;
	public TextView 	summary;
	public ImageView 	imageView;
	public ImageView    movieIcon;
	public ImageView    audioIcon;
	public ImageView 	geoIcon;
	public ViewGroup 	row;
	public Entity 		entry;
	/**
	 * Starts as an empty string rather than null.
	 */
	public String		url = "";
}

/*
 * Holds the app's display colors and header settings, and applies the header part of them to an
 * activity. The color getters are read elsewhere, for example by the feed row adapter when it
 * colors entry titles and descriptions. apply decides on each call which of the activity's two
 * title views is visible, from the current screen orientation and the hasHeader flag. Until the
 * setters change them, backgrounds are white, text is black and there is no header.
 */
package com.cyvotia.app184957.config;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app184957.R;

public class Theme {
    private int headerBGColor = Color.WHITE;
    private int sectionHeaderBGColor = Color.WHITE;
    
    private int headerTitleColor = Color.BLACK;
    
    private int descriptionColor = Color.BLACK;
    private int descriptionTitleColor = Color.BLACK; 
    
    /**
     * Text form of a title color kept beside the int fields; setting it does not change
     * descriptionTitleColor, and setting that does not change this.
     */
    private String descriptionTitleColorHTMLRGB = "#000000";
    
    /**
     * Chooses in apply between the header drawable and the plain text title; it has no effect in
     * landscape.
     */
    private boolean hasHeader = false;
    private String headerImageUrl;
    
    public final int getHeaderBGColor() {
        return headerBGColor;
    }
    
    public final void setHeaderBGColor(int headerBGColor) {
        this.headerBGColor = headerBGColor;
    }
    
    public final int getSectionHeaderBGColor() {
        return sectionHeaderBGColor;
    }
    
    public final void setSectionHeaderBGColor(int sectionHeaderBGColor) {
        this.sectionHeaderBGColor = sectionHeaderBGColor;
    }
    
    public final int getHeaderTitleColor() {
        return headerTitleColor;
    }
    
    public final void setHeaderTitleColor(int headerTitleColor) {
        this.headerTitleColor = headerTitleColor;
    }
    
    public final int getDescriptionColor() {
        return descriptionColor;
    }
    
    public final void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }

    public final int getDescriptionTitleColor() {
        return descriptionTitleColor;
    }
    
    public final void setDescriptionTitleColor(int descriptionTitleColor) {
        this.descriptionTitleColor = descriptionTitleColor;
    }
    
    
    public final String getDescriptionTitleColorHTMLRGB() {
		return descriptionTitleColorHTMLRGB;
	}

	public final void setDescriptionTitleColorHTMLRGB(
			String descriptionTitleColorHTMLRGB) {
		this.descriptionTitleColorHTMLRGB = descriptionTitleColorHTMLRGB;
	}

	public final boolean isHasHeader() {
		return hasHeader;
	}

	public final void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public final String getHeaderImageUrl() {
		return headerImageUrl;
	}

	public final void setHeaderImageUrl(String headerImageUrl) {
		this.headerImageUrl = headerImageUrl;
	}

	/**
	 * Needs the activity's layout to hold the titletext and titleimage views, since both are used
	 * without a null check, so call it after the content view is set. The orientation is read at
	 * call time, not stored.
	 */
	public final void apply(Activity activity, String appName){
    	TextView titletext = (TextView) activity.findViewById(R.id.titletext);
        ImageView titleimage = (ImageView) activity.findViewById(R.id.titleimage);
        
        final int screenOrientation = activity.getResources().getConfiguration().orientation;
        
        // Landscape hides both title views and makes the window fullscreen, whatever hasHeader
        // says.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
        	titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.GONE);
        	activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        	                           WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	
        } else if(hasHeader){
            titletext.setVisibility(View.GONE);                  
            // The image comes from the packaged header resource, not from a URL.
            titleimage.setImageResource(R.drawable.header);
            titleimage.setVisibility(View.VISIBLE);
            
        } else {
        	titleimage.setVisibility(View.GONE);
            titletext.setVisibility(View.VISIBLE);
            titletext.setText(appName);
	        // Only the text title gets headerBGColor; the image branch leaves its background as it
	        // is.
	        titletext.setBackgroundColor(headerBGColor);
        }    	
    } 
}

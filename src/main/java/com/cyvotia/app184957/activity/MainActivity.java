/*
 * Hosts the main screen: a sliding section drawer whose handle carries a refresh icon and status
 * text, an optional ad strip, and grid, list and error views whose clicks go to dedicated
 * listeners. onCreate starts the system manager and ORM layer, applies the theme, wires those
 * views and then opens the last history entry or the configured home section. Lifecycle callbacks
 * are forwarded to both systems, and thread messages other than status text go to the message
 * system. Refresh reloads the current section's feed and, when an ad view exists, the ad.
 */
package com.cyvotia.app184957.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.album.listener.AlbumThumbnailOnClickListener;
import com.cyvotia.app184957.config.AppConfig;
import com.cyvotia.app184957.config.Section;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.error.ErrorPageButtonClickListener;
import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.feed.callback.FeedLoadCallBack;
import com.cyvotia.app184957.feed.listener.FeedEntryOnClickListener;
import com.cyvotia.app184957.section.SectionOnClickListener;
import com.cyvotia.app184957.section.Sections;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.ui.CustomImageView;
import com.cyvotia.app184957.util.ConnectionUtils;
import com.cyvotia.app184957.util.DialogUtils;
import com.cyvotia.app184957.util.DisplayUtils;
import com.cyvotia.app184957.util.StringUtils;

public class MainActivity extends BaseActivity {
	private TextView statusBar;
	private View adView;
	/**
	 * Ad height added to the content's bottom margin; the literal 50 only lasts until onCreate
	 * replaces it with DisplayUtils.getDIP(50).
	 */
	private int adMargin = 50;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
	        setContentView(R.layout.main);
	        
		    // The system manager is started before its ORM system and before any getter below is
		    // used; onDestroy stops them in the reverse order.
		    SystemManager.getInstance().onCreate(this);
		    SystemManager.getInstance().getORMSystem().onCreate(this);
		    
		    adMargin = DisplayUtils.getDIP(50);
		        
	        AppConfig appConfig = SystemManager.getInstance().getConfigSystem().getAppConfig(); 
	        
	        appConfig.getTheme().apply(this, appConfig.getAppName());

	        final LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
	        View sliderText = this.findViewById(R.id.slider_text);
	        final CustomImageView sliderRefresh = (CustomImageView) this.findViewById(R.id.slider_refresh);
	        SlidingDrawer slider = (SlidingDrawer) this.findViewById(R.id.slider);

	        // Hit area of the refresh icon, shared by the listeners below and recomputed whenever
	        // the icon lays out or the drawer opens or closes, since those change where the icon
	        // sits.
	        final Rect imageRect = new Rect();
	        
	        sliderRefresh.setOnLayoutListener(new CustomImageView.OnLayoutListener() {
				@Override
				public void onLayout(Rect bounds) {
					getRefreshRect(sliderRefresh, imageRect);
				}
	        });
	        
	        //here we handle the refresh click on the top of the drawer
	        slider.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only the press is tested; a press inside the enlarged icon rect refreshes
					// and returns true, so the drawer does not treat it as a drag or toggle, while
					// any other touch returns false and the drawer handles it as usual.
					if(event.getAction() == MotionEvent.ACTION_DOWN) {
						
						if(LogSystem.getLogger().isDebugEnabled())
							LogSystem.getLogger().debug("Slider touch at [" + (int)event.getRawX() + "," + (int)event.getRawY() + "]");
						
						if(imageRect.contains((int)event.getRawX(), (int)event.getRawY())) {
							
							if(LogSystem.getLogger().isDebugEnabled())
								LogSystem.getLogger().debug("Refresh touched");
							
							doRefresh();
							return true;
						}
					}
					
					return false;
				}
	        });
	        
	        slider.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
				@Override
				public void onDrawerOpened() {
					getRefreshRect(sliderRefresh, imageRect);
				}
	        });

	        slider.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
				@Override
				public void onDrawerClosed() {
					getRefreshRect(sliderRefresh, imageRect);
				}
	        });
	        
	        // The slider text view doubles as the status bar written by message 10099.
	        this.statusBar = (TextView) sliderText;
	        
		    if(SystemManager.getInstance().getAdSystem().isEnabled()) {
		    	//there is an ad system, create the view
		    	LogSystem.getLogger().info("Creating ad view...");
		    	
		    	// The ad view is created at once but only attached to the marker after an update
		    	// succeeds.
		    	adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);
		    	
		    	IAdUpdateCallback callback = new IAdUpdateCallback() {
					@Override
					public void onAdUpdateSucceeded() {
						marker.addView(adView);
						marker.setVisibility(View.VISIBLE);

						ViewGroup mainContentFlipper = (ViewGroup) findViewById(R.id.main_content_flipper);
						FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContentFlipper.getLayoutParams();
						// Raises the content's bottom margin by adMargin so the ad strip does not
						// cover it; e.g. a margin of 0 with adMargin 75 becomes 75.
						params.bottomMargin += adMargin;
						mainContentFlipper.setLayoutParams(params);
					}

					@Override
					public void onAdUpdateFailed(int errorCode, String error) {
						// On failure the marker is hidden and nothing is attached, so the content
						// keeps its margin.
						marker.setVisibility(View.GONE);
						LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + error + "]");
					}
				};
				
				SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		    } else {
		    	if(LogSystem.getLogger().isDebugEnabled())
		    		LogSystem.getLogger().debug("Ads disabled.  See previous log messages for reason.");
		    }
		    
	        GridView grid_view = (GridView) findViewById(R.id.albumview);
	        grid_view.setOnItemClickListener(new AlbumThumbnailOnClickListener(this));
	            
	        ListView list_view = (ListView) findViewById(R.id.feedview);
	        list_view.setOnItemClickListener(new FeedEntryOnClickListener(this));
	        
	        findViewById(R.id.errorview).setOnClickListener(new ErrorPageButtonClickListener(this));
	        
	        // The section listener receives the ad view, which stays null when ads are disabled.
	        SectionOnClickListener sectionListener = new SectionOnClickListener(this, adView);
	        
	        Sections.initSections(this, sectionListener);
	        
	        // Shows the progress indicator in place of the refresh icon while the first section
	        // loads.
	        showSliderProgress();
	        
	        // Reopens the last history entry when there is one; otherwise the home section opens
	        // in the view registered for its section type.
	        if(SystemManager.getInstance().getHistorySystem().getLast() != null) {
	        	SystemManager.getInstance().getHistorySystem().go(this, SystemManager.getInstance().getHistorySystem().getLast());
	        } else {
	        	Section menuSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
	        	int viewToShow = SystemManager.getInstance().getViewSystem().getViewForType(menuSection.getSectionType());
	        	SystemManager.getInstance().getHistorySystem().go(this, menuSection.getUrl(), menuSection.getSectionName(), viewToShow);
	        }
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
	}
    
	@Override
    protected void handleThreadMessage(Message msg) {
		switch(msg.what){
			// Message 10099 carries status text under the "text" key; empty or missing text leaves
			// the bar unchanged, and every other code goes to the message system.
			case 10099:
				String messageText = msg.getData().getString("text");
				if(!StringUtils.isEmpty(messageText)) {
					this.statusBar.setText(messageText);
				}
				break;
			default:
				SystemManager.getInstance().getMessageSystem().handleMessage(this, msg);
		}
    }

	@Override
	protected void onDestroy() {
		try {
		    // Each step runs inside try so a failure is reported and super.onDestroy still runs,
		    // as Android requires.
		    SystemManager.getInstance().getORMSystem().onDestroy(this);
		    SystemManager.getInstance().onDestroy(this);
		    
		    if(adView != null) {
				// The ad view is detached, and a WebView ad destroyed, only when it still has a
				// parent; either way the field is cleared.
				ViewGroup vG = (ViewGroup) adView.getParent();
				if(vG != null) {
					vG.removeView(adView);
					
					//force disposal if webview
					if(adView instanceof WebView) {
						((WebView)adView).destroy();
					}
				}
				
				adView = null;
			}
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		try {
		    // Forwarded before super and inside try, so an exception is reported and the framework
		    // call still happens; resume, start and stop follow the same pattern.
		    SystemManager.getInstance().onPause(this);
		    SystemManager.getInstance().getORMSystem().onPause(this);
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		try {
		    SystemManager.getInstance().onResume(this);
		    SystemManager.getInstance().getORMSystem().onResume(this);
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onResume();
	}	

	@Override
	protected void onStart() {
		try {
			SystemManager.getInstance().onStart(this);
			SystemManager.getInstance().getORMSystem().onStart(this);
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		try {
			SystemManager.getInstance().onStop(this);
			SystemManager.getInstance().getORMSystem().onStop(this);
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		super.onStop();
	}
	
	@Override
	public void onBackPressed() {
		//lets try to close sliders
		SlidingDrawer sectionSlider = (SlidingDrawer) findViewById(R.id.slider);
		// Closing an open drawer does not consume back: history navigation runs in the same press,
		// and the default back only runs when there is no previous entry.
		if(sectionSlider != null && sectionSlider.isOpened()) {
			sectionSlider.animateClose();
		}
		
		if(!SystemManager.getInstance().getHistorySystem().goToPrevious(this)) {
			super.onBackPressed();
		}
	}
	
 	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.context_menu, menu);
	    return true;
	}

	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Ignores the requested animations and always passes 0, 0, so every transition through
		// this method runs without animation.
		super.overridePendingTransition(0, 0);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Both handled items return true; any other id returns false so default handling continues.
       switch (item.getItemId()) {
       
		case R.id.mnu_sections:
			SlidingDrawer sectionSlider = (SlidingDrawer) findViewById(R.id.slider);
			if(sectionSlider != null) {
				sectionSlider.animateOpen();
			}
			return true;

		case R.id.mnu_refresh:
			doRefresh();
			return true;
       }
	return false;
    }
    
    private void doRefresh() {
    	// Without a network nothing is reloaded and an error dialog is shown instead.
    	if(ConnectionUtils.isNetworkAvailable(this)) {
    		showSliderProgress();
    		
    		String url;
    		String sectionText;
    		
			// Refreshes the last history entry, or the home section when history is empty.
			if(SystemManager.getInstance().getHistorySystem().getLast() != null) {
				url = SystemManager.getInstance().getHistorySystem().getLast().url;
            	sectionText = SystemManager.getInstance().getHistorySystem().getLast().section;
            } else {
            	Section menuSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getHomeSection();
            	url = menuSection.getUrl();
            	sectionText = menuSection.getSectionName();
            }
			
			FeedLoadCallBack callBack;
			
			//we update the type of view, but we always reload the data via the feedLoadCallback
			Section currentSection = SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().get(url);
			// The section type picks the target: "album" loads into the album grid with code
			// 10003, any other type into the feed list with code 10001; both pass 10007 and the
			// slider id.
			if(currentSection.getSectionType().equals("album")) {
				callBack = new FeedLoadCallBack(this, url, sectionText, R.id.albumview, R.id.slider, 10003, 10007, false); 
			} else {
				callBack = new FeedLoadCallBack(this, url, sectionText, R.id.feedview, R.id.slider, 10001, 10007, false);
			}
			
        	FeedManager.getInstance().updateFeedAsync(this, url, callBack);
        	
        	if(adView != null) {
        		// A null callback refreshes the ad without touching the marker or margins.
        		SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
        	}
		}
    	else 
		{
			DialogUtils.errorDialog(this, "No Internet Connection");
		}
    }
    
    /**
     * Swaps the refresh icon for the progress indicator; nothing in this class swaps them back.
     */
    private final void showSliderProgress() {
		View imgRefresh = this.findViewById(R.id.slider_refresh);
    	View imgProgress = this.findViewById(R.id.slider_progress);
    	
    	imgProgress.setVisibility(View.VISIBLE);
    	imgRefresh.setVisibility(View.GONE);
    }
		
	private final void getRefreshRect(CustomImageView imageView, Rect imageRect) {
		imageView.getGlobalVisibleRect(imageRect);
		// A negative inset grows the rect by 4 px on each side, e.g. (100,20,140,60) becomes
		// (96,16,144,64), so near misses still count as taps.
		imageRect.inset(-4,-4);
	}
}

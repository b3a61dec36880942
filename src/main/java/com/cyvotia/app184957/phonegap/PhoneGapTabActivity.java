/*
 * Builds the web section screen: a title-less layout whose slider label shows the section name,
 * one tab hosting PhoneGapActivityGroup (which runs PhoneGapActivity), an optional ad banner and
 * the section list. The intent extras pass unchanged from here to the group and on to the web
 * activity. The ad view is created up front but only added to its marker once an ad update
 * succeeds; the same view is handed to the section click listener, which refreshes it on each tap,
 * and is torn down in onDestroy.
 */
package com.cyvotia.app184957.phonegap;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.section.Sections;
import com.cyvotia.app184957.systems.LogSystem;

public class PhoneGapTabActivity extends TabActivity {
	private View adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the content view is set on the next line, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.phonegap_view);
		this.getWindow().setWindowAnimations(0);

		String section = getIntent().getExtras().getString("section");
		// The slider label is only updated when a section name was passed.
		if (section != null) {
			TextView sliderText = (TextView) findViewById(R.id.slider_text);
			sliderText.setText(section);
		}
		
		TabHost tabHost = getTabHost();

		Intent intent = new Intent().setClass(this, PhoneGapActivityGroup.class);
		// Forwarding the extras carries the section name through PhoneGapActivityGroup to
		// PhoneGapActivity, which hashes it to find its content folder.
		intent.putExtras(getIntent().getExtras());

		TabSpec spec = tabHost
				.newTabSpec("PhoneGapActivityGroup")
				.setIndicator("PhoneGapActivityGroup",
						getResources().getDrawable(R.drawable.icon))
				.setContent(intent);

		tabHost.addTab(spec);
		
		// Index 0 is the only tab added above.
		tabHost.setCurrentTab(0);

        LinearLayout marker = (LinearLayout) findViewById(R.id.ad_marker);
		// With ads disabled adView stays null, so the click listener and onDestroy skip all ad
		// work.
		if (SystemManager.getInstance().getAdSystem().isEnabled()) {
			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

			IAdUpdateCallback callback = new IAdUpdateCallback() {
				@Override
				public void onAdUpdateSucceeded() {
					// The view joins the marker only after an ad arrives, and the marker is made
					// visible at the same time.
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdUpdateFailed(int errorCode, String error) {
					// A failed update is only logged; the marker is left as it was.
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + error + "]");
				}
			};

			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
		
		PhoneGapSectionOnClickListener listener = new PhoneGapSectionOnClickListener(this, adView);
		
		// Binds the layout's section list to a new adapter and this listener, so a tap returns its
		// position as this activity's result.
		Sections.initSections(this, listener);
	}
	
	@Override
	protected void onDestroy() {
		if (adView != null) {
			// The ad view has no parent when its ad never loaded.
			ViewGroup vG = (ViewGroup)adView.getParent();
			if (vG != null) {
				vG.removeView(adView);
			}
			// WebView.destroy is called only after the view has left its parent, as WebView
			// requires.
			if (adView instanceof WebView) {
				((WebView)adView).destroy();
			}
			// Clearing the field makes a repeated onDestroy skip this block.
			adView = null;
		}
		super.onDestroy();
	}
	
	@Override
    public void onBackPressed() {
		// Back finishes the screen with no exit animation; no result is set, so the caller gets
		// the default cancelled result.
		finish();
		overridePendingTransition(0, 0);
    }
}

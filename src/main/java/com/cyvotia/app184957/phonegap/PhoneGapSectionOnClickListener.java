/*
 * Changes what a section tap does on the web screen: instead of navigating, it returns the tapped
 * position as this activity's result and closes the screen with no transition animation.
 */
package com.cyvotia.app184957.phonegap;

import android.app.Activity;
import android.view.View;

import com.cyvotia.app184957.config.Section;
import com.cyvotia.app184957.section.SectionOnClickListener;

public class PhoneGapSectionOnClickListener extends SectionOnClickListener {
	
	public PhoneGapSectionOnClickListener(Activity source, View ad) {
		super(source, ad);
	}

	@Override
	protected void goToSection(Section section, int position) {
		source.setResult(position);
		source.finish();
		source.overridePendingTransition(0, 0);
	}
}

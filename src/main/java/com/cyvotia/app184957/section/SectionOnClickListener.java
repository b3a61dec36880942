/*
 * Handles taps on the section list: it closes the sliding drawer if the source activity has one,
 * refreshes the ad when an ad view was given, looks up the tapped position in its own copy of the
 * configured sections, and passes that section to goToSection. The default goToSection maps the
 * section type to a view type and navigates through the history system; subclasses override it to
 * change what a tap does.
 */
package com.cyvotia.app184957.section;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SlidingDrawer;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.config.Section;

import java.util.ArrayList;
import java.util.List;

public class SectionOnClickListener implements AdapterView.OnItemClickListener {
	protected Activity source;
	private List<Section> sections;
	private View adView;
	
	public SectionOnClickListener(Activity source, View ad) {
		this.source = source;
		// Copied from the same config map as SectionAdapter, so positions line up with the
		// adapter's rows.
		sections = new ArrayList<Section>(SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values());
		adView = ad;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		SlidingDrawer drawer = (SlidingDrawer) source.findViewById(R.id.slider);
		if (drawer != null) {
			drawer.close();
		}
		
		if (adView != null) {
			// A null callback is passed, so the outcome of this refresh is not handled here.
			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, null);
		}

		Section section = sections.get(position);
	
		goToSection(section, position);
	}
	
	protected void goToSection(Section section, int position) {
		int type = SystemManager.getInstance().getViewSystem().getViewForType(section.getSectionType());
		
		// The cast requires source to be a BaseActivity whenever this default is used; subclasses
		// that override goToSection avoid it.
		SystemManager.getInstance().getHistorySystem().go((BaseActivity)source, section.getUrl(), section.getSectionName(), type);
	}
}

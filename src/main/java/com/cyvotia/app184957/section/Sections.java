/*
 * Static helper that binds a section ListView to a new SectionAdapter and a click listener. The
 * last adapter built is kept in a static field so find can map a position back to its Section.
 */
package com.cyvotia.app184957.section;

import android.app.Activity;
import android.widget.ListView;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.config.Section;

public final class Sections {
	private static SectionAdapter adapter;
	
	public static final void initSections(Activity source, SectionOnClickListener listener) {
        ListView sectionList = (ListView) source.findViewById(R.id.section_list);
        initSections(source, sectionList, listener);
	}
	
	public static final void initSections(Activity source, ListView sectionList, SectionOnClickListener listener) {
        adapter = new SectionAdapter(source);

        // Bind the adapter to data for the application and
        // the on click listener.
        sectionList.setAdapter(adapter);
        sectionList.setOnItemClickListener(listener);
	}
	
	/**
	 * Works only after initSections has run, and reads from the most recently built adapter
	 * whichever activity is passed.
	 */
	public static final Section find(Activity source, int position) {
		return (Section) adapter.getItem(position);
	}
}

// Stand-in for the Socialize SDK's ActionBarOptions: how the action bar wraps the screen's layout.
// The app always passes false, so the stand-in keeps nothing and its bar adds no ScrollView.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	/**
	 * Whether the layout is put inside a ScrollView above the bar.
	 */
	public void setAddScrollView(boolean addScrollView) {
	}
}

// Stand-in for the Socialize SDK's ActionBarOptions: how the action bar wraps the screen's layout.
package com.socialize.ui.actionbar;

public class ActionBarOptions {

	private boolean addScrollView = true;

	/**
	 * Whether the layout is put inside a ScrollView above the bar.
	 */
	public void setAddScrollView(boolean addScrollView) {
		this.addScrollView = addScrollView;
	}

	public boolean isAddScrollView() {
		return addScrollView;
	}
}

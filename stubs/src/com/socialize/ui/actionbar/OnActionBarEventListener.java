// Stand-in for the Socialize SDK's action bar listener type; the app passes null, so it declares nothing.
package com.socialize.ui.actionbar;

public interface OnActionBarEventListener {
}

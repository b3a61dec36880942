// Stand-in for the Socialize SDK's ActionBarUtils: wraps a screen's layout with a plain bar (a TextView
// showing the entity's display name) below it, instead of the like/share/comment bar. Calls are logged
// under the tag "Socialize".
package com.socialize;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarOptions;
import com.socialize.ui.actionbar.OnActionBarEventListener;

public class ActionBarUtils {

	private static final String TAG = "Socialize";

	/**
	 * Inflates the layout and returns it in a vertical LinearLayout, above the bar for the entity.
	 */
	public static View showActionBar(Activity parent, int layoutId, Entity entity, ActionBarOptions options, OnActionBarEventListener listener) {
		// The options and the listener are ignored here, whereas the real SDK uses them for the
		// bar's look and its events.
		Log.i(TAG, "showActionBar key=" + entity.getKey() + " name=" + entity.getDisplayName() + " meta=" + entity.getMetaData());

		LinearLayout root = new LinearLayout(parent);
		root.setOrientation(LinearLayout.VERTICAL);

		View content = LayoutInflater.from(parent).inflate(layoutId, null);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		TextView bar = new TextView(parent);
		bar.setText(entity.getDisplayName());
		root.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		return root;
	}
}

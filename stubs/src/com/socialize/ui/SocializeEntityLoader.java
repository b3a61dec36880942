// Stand-in for the Socialize SDK's SocializeEntityLoader: the app's hook that opens an entity's screen.
package com.socialize.ui;

import android.app.Activity;
import android.content.Context;

import com.socialize.entity.Entity;

public interface SocializeEntityLoader {

	/**
	 * Whether the app can show this entity.
	 */
	boolean canLoad(Context context, Entity entity);

	/**
	 * Opens the screen that shows the entity.
	 */
	void loadEntity(Activity activity, Entity entity);
}

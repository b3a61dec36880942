/*
 * Lets the Socialize UI open feed entries. An entity whose metadata holds a feed URL and whose key
 * holds an entry URL can be loaded when that feed and entry are in the feed store. Loading shows
 * the entry in WebViewActivity.
 */
package com.cyvotia.app184957.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.activity.WebViewActivity;
import com.cyvotia.app184957.feed.IFeedStore;
import com.cyvotia.app184957.feed.components.Feed;
import com.socialize.entity.Entity;
import com.socialize.ui.SocializeEntityLoader;
import com.cyvotia.app184957.util.StringUtils;

public class CyvoTiaEntityLoader implements SocializeEntityLoader {

	public boolean canLoad(Context ctx, Entity entity) {

		boolean result = false;

		if (!StringUtils.isEmpty(entity.getMetaData())) {
			IFeedStore feedStore = SystemManager.getInstance()
					.getFeedSystem().getFeedStore();

			Feed feed = feedStore.getFeedShallow(entity.getMetaData());
			if (feed != null) {
				// Looks the entry up under the stored feed's own URL, not under the raw metadata
				// string.
				if(feedStore.getFeedEntry(feed.getUrl(), entity.getKey()) != null) {
					result = true;
				}
			}
		}
		return result;
	}

	public void loadEntity(Activity ctx, Entity entity) {
		Intent intent = new Intent(ctx, WebViewActivity.class);
		intent.putExtra("url", entity.getMetaData());
		intent.putExtra("entry_url", entity.getKey());
		intent.putExtra("caption", entity.getDisplayName());
		ctx.startActivity(intent);
	}
}

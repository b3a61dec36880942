/*
 * Shows one stored feed entry as a generated HTML page in a WebView and reacts to taps on its
 * links. onCreate reads the intent extras, binds the audio client, looks up the entry in the feed
 * store, gives the web view a link interceptor with four handlers (audio, video, map, any other
 * link), loads the page from buildHtml and then requests an ad. The entry field is shared by the
 * handlers, the options menu and the share action. When the store has no match it stays null, so
 * no page loads and no menu appears. onDestroy releases and unbinds the audio client and detaches
 * the ad view.
 */
package com.cyvotia.app184957.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.ads.IAdUpdateCallback;
import com.cyvotia.app184957.config.Theme;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.media.audio.AudioServiceClient;
import com.cyvotia.app184957.socialize.SocializeUtils;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.DateUtils;
import com.cyvotia.app184957.util.StringUtils;
import com.cyvotia.app184957.web.WebUtils;
import com.cyvotia.app184957.web.WebViewMediaLinkInterceptor;

/**
 * Entry screen. It reads the extras "url" (feed URL), "entry_url" and "caption", shows the stored
 * entry as an HTML page and handles its audio, video, map and ordinary links. The systems must
 * already be created by the activity that starts it.
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * Null when the feed store has no such entry or the lookup threw; every method that
	 * dereferences it is reached only from the loaded page or the menu, which both need it.
	 */
	private Entity entry;
	private AudioServiceClient audioClient;
	/**
	 * Created in createAdBar and given a parent only after an ad loads; cleared in onDestroy.
	 */
	private View adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getExtras() is null when the intent carries no extras, so the starting activity must
		// always supply these keys.
		String url = getIntent().getExtras().getString("url");
		String entryUrl = getIntent().getExtras().getString("entry_url");
		String caption = getIntent().getExtras().getString("caption");

		// Insert ActionBar
		SocializeUtils socialize = new SocializeUtils();
		// The layout wrapped by SocializeUtils must still contain feed_entry_webview and
		// web_ad_marker, because findViewById looks both up below.
		setContentView(socialize.insertActionBar(this, R.layout.feed_web_view, url, entryUrl, caption));

		// Bound before the try block, so onDestroy can release and unbind it even when the entry
		// lookup fails.
		audioClient = new AudioServiceClient(this);
		audioClient.doBindService();

		try {
			entry = SystemManager.getInstance().getFeedSystem().getFeedStore().getFeedEntry(url, entryUrl);

			WebView webView = (WebView) findViewById(R.id.feed_entry_webview);
			// The media handlers ignore the link they receive and read the entry's own stored
			// URLs, so the fixed hrefs written by buildHtml carry no data.
			webView.setWebViewClient(new WebViewMediaLinkInterceptor(
					new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler() {
						public void handleUrl(String link) {
							playAudio();
						}
					},
					new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler() {
						public void handleUrl(String link) {
							playVideo();
						}
					},
					new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler() {
						public void handleUrl(String link) {
							showMap();
						}
					},
					new WebViewMediaLinkInterceptor.MediaLinkInterceptorHandler() {
						public void handleUrl(String link) {
							openLink(link);
						}
					}));

			if(entry != null) {
				// The entry's link is the base URL, so relative links and images in the content
				// resolve against the entry's own page.
				webView.loadDataWithBaseURL(entry.getLink(), buildHtml(entry), "text/html", "UTF-8", null);
			} else {
				LogSystem.getLogger().warn("No stored entry [" + entryUrl + "] in feed [" + url + "]");
			}

			// Also runs when the entry is null; it is skipped only when an earlier step threw.
			createAdBar();
		} catch(Exception e) {
			// Any failure in the lookup or setup is reported and the screen stays open with
			// whatever was already set up.
			ErrorHandler.handleException(e);
		}
	}

	/**
	 * The page: title in the theme's title colour, date, media links the entry has, then the
	 * content.
	 */
	private String buildHtml(Entity entry) {
		Theme theme = SystemManager.getInstance().getConfigSystem().getAppConfig().getTheme();

		StringBuilder html = new StringBuilder();
		html.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>");
		html.append("<h3 style=\"color:").append(theme.getDescriptionTitleColorHTMLRGB()).append("\">");
		// A null title becomes an empty heading; the title is escaped, but the content added below
		// is inserted as markup.
		html.append(TextUtils.htmlEncode(entry.getTitle() == null ? "" : entry.getTitle()));
		html.append("</h3>");

		if(entry.getPubdate() != null) {
			html.append("<p><small>").append(DateUtils.FEED_ENTRY_FORMATTER.format(entry.getPubdate())).append("</small></p>");
		}

		StringBuilder links = new StringBuilder();
		// A button appears only for data the entry has. For example, an entry with an audio URL
		// and a latitude but no longitude gets only the audio link, because the map needs both
		// coordinates.
		if(!StringUtils.isNull(entry.getPlayableAudioUrl())) {
			appendLink(links, "playaudio://audio", getString(R.string.button_audio));
		}
		if(!StringUtils.isNull(entry.getPlayableVideoUrl())) {
			appendLink(links, "playvideo://video", getString(R.string.button_video));
		}
		if(!StringUtils.isNull(entry.getGeoPointLat()) && !StringUtils.isNull(entry.getGeoPointLong())) {
			appendLink(links, "showmap://map", getString(R.string.button_map));
		}
		// Skips the paragraph entirely when there are no buttons, so no empty block shows above
		// the content.
		if(links.length() > 0) {
			html.append("<p>").append(links).append("</p>");
		}

		if(!StringUtils.isNull(entry.getContent())) {
			html.append("<div>").append(entry.getContent()).append("</div>");
		}

		html.append("</body></html>");
		return html.toString();
	}

	private static void appendLink(StringBuilder links, String href, String label) {
		// Every link, including the last, is followed by two non-breaking spaces, which keep the
		// buttons apart on one line.
		links.append("<a href=\"").append(href).append("\">").append(TextUtils.htmlEncode(label)).append("</a>&nbsp;&nbsp;");
	}

	private void playAudio() {
		try {
			// A failure to start playback is both reported and shown to the user as a short toast.
			audioClient.play(entry.getPlayableAudioUrl());
		} catch(Exception e) {
			ErrorHandler.handleException(e);
			Toast.makeText(this, R.string.audio_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	private void playVideo() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(entry.getPlayableVideoUrl()), "video/*");

		// Checking for a matching video app first avoids the exception startActivity throws when
		// no app can handle the intent.
		if(intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(this, R.string.video_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	private void showMap() {
		Intent intent = new Intent(this, MapViewActivity.class);
		intent.putExtra("lat", entry.getGeoPointLat());
		intent.putExtra("long", entry.getGeoPointLong());
		intent.putExtra("caption", entry.getTitle());
		startActivity(intent);
	}

	private void openLink(String link) {
		// goToLink returning false means the link could not be opened, and the user sees the error
		// toast instead.
		if(!new WebUtils().goToLink(this, link)) {
			Toast.makeText(this, R.string.url_link_error_message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The ad view joins web_ad_marker only once an ad has loaded, as on the main screen.
	 */
	private void createAdBar() {
		if(SystemManager.getInstance().getAdSystem().isEnabled()) {
			final LinearLayout marker = (LinearLayout) findViewById(R.id.web_ad_marker);

			// The view is created now but is added to the marker only in onAdUpdateSucceeded, so a
			// failed request never shows an empty ad.
			adView = SystemManager.getInstance().getAdSystem().createAdView(this, marker);

			IAdUpdateCallback callback = new IAdUpdateCallback() {
				@Override
				public void onAdUpdateSucceeded() {
					marker.addView(adView);
					marker.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdUpdateFailed(int errorCode, String error) {
					// Hiding the marker on failure frees the space reserved for the ad.
					marker.setVisibility(View.GONE);
					LogSystem.getLogger().warn("Failed to retrieve ad.  Code [" + errorCode + "], Msg [" + error + "]");
				}
			};

			SystemManager.getInstance().getAdSystem().triggerAdUpdate(adView, callback);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Share and link need the entry, so without one there is no menu.
		if(entry == null) {
			return false;
		}
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.entry_context_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.mnu_share:
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");
			// The entry is never null here, because onCreateOptionsMenu inflates this menu only
			// when an entry exists; the shared text is the share_content string directly followed
			// by the link.
			share.putExtra(Intent.EXTRA_SUBJECT, entry.getTitle());
			share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content) + entry.getLink());
			startActivity(Intent.createChooser(share, getString(R.string.share_title)));
			return true;

		case R.id.mnu_link:
			openLink(entry.getLink());
			return true;
		}
		// Returning false for unknown items lets other menu handling run.
		return false;
	}

	@Override
	protected void onDestroy() {
		try {
			// Playback is released before unbinding, while the service connection still exists.
			audioClient.release();
			audioClient.doUnbindService();

			// Detached, and destroyed if it is a WebView, as on the main screen.
			if(adView != null) {
				// An ad that never loaded has no parent, so it is neither removed nor destroyed;
				// only the reference is dropped.
				ViewGroup vG = (ViewGroup) adView.getParent();
				if(vG != null) {
					vG.removeView(adView);

					if(adView instanceof WebView) {
						((WebView)adView).destroy();
					}
				}

				adView = null;
			}
		} catch(Exception e) {
			ErrorHandler.handleException(e);
		}
		// Runs after the cleanup even when the cleanup threw, because the catch block swallows the
		// exception.
		super.onDestroy();
	}
}

/*
 * Runs the app as a user would see it at start and reports the home screen on standard output: the
 * title bar and drawer texts, the section list and the feed list as row text, and a screenshot
 * file. It asserts nothing, so it fails only if launching, a view lookup or the screenshot throws.
 */
package com.cyvotia.app184957;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The README's start command: starts the stub server, launches the app under Robolectric, prints what
 * the home screen shows and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppRun {

	@Test
	public void start() throws Exception {
		Activity activity = AppRun.launch();
		System.out.println("=== Screen of " + activity.getClass().getSimpleName());
		System.out.println("Title:  " + ((TextView) activity.findViewById(R.id.titletext)).getText());
		System.out.println("Drawer: " + ((TextView) activity.findViewById(R.id.slider_text)).getText());
		System.out.println("Sections:\n" + AppRun.rows((AdapterView<?>) activity.findViewById(R.id.section_list)));
		System.out.println("List:\n" + AppRun.rows((AdapterView<?>) activity.findViewById(R.id.feedview)));
		AppRun.screenshot(activity, "target/screenshot.png");
		System.out.println("Screenshot: target/screenshot.png");
	}
}

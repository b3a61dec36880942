/*
 * Shared helpers for Robolectric tests of the whole app: start the launcher activity, run the main
 * looper until a condition holds, read dialogs and list rows as text, and save screenshots.
 * launchWithKeptConfig prepares a file and a stub response before it calls launch itself, so a
 * test uses it in place of launch, not after it.
 */
package com.cyvotia.app184957;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Base of the app's tests. Runs the app the way Android does under Robolectric: the application from
 * the manifest is already created, then the launcher activity starts and the main looper and
 * background work are let run. The stub server runs before the application is created, and after each
 * test the app's systems end as MainActivity.onDestroy ends them, so the next test starts them afresh.
 */
public abstract class AppRun {

	@BeforeClass
	public static void startStubServer() {
		StubServer.start();
	}

	@After
	public void shutDownApp() throws Exception {
		settle();
		// Overrides set by a test, such as the 500 for /builds, are dropped here so the next test
		// gets the stub's normal responses; start() is called for the server it returns.
		StubServer.start().clearOverrides();
		Context context = RuntimeEnvironment.getApplication();
		// The ORM system is ended on its own before the manager ends the rest.
		SystemManager.getInstance().getORMSystem().onDestroy(context);
		SystemManager.getInstance().onDestroy(context);
	}

	/**
	 * Starts the manifest's launcher activity and waits until its first section has loaded.
	 */
	public static Activity launch() throws Exception {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		// setup() takes the activity through create, start and resume with the launcher intent and
		// makes it visible.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launcher).setup();
		final Activity activity = controller.get();
		// The result of idleUntil is ignored, so after 30 s the activity is returned even if
		// slider_progress is still showing.
		idleUntil(() -> activity.findViewById(R.id.slider_progress).getVisibility() != View.VISIBLE, 30000);
		return activity;
	}

	/**
	 * Launches the app with the build's config it keeps (files dir config.json, used when the CyvoTia
	 * host fails) made from the live one by the edit, and the host failing.
	 */
	public static Activity launchWithKeptConfig(UnaryOperator<String> edit) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Read relative to the test's working directory, from the stub server's data for build b1.
		String live = new String(Files.readAllBytes(Paths.get("stubs/data/builds/b1/config.json")), StandardCharsets.UTF_8);
		Files.write(new File(context.getFilesDir(), "config.json").toPath(), edit.apply(live).getBytes(StandardCharsets.UTF_8));
		StubServer.start().respondWith("/builds", 500);
		// Ending the systems first lets launch start them afresh with the written config and the
		// failing host.
		SystemManager.getInstance().onDestroy(context);
		return launch();
	}

	/**
	 * Waits for the background loads: still running, they would rebuild the systems while these are
	 * torn down.
	 */
	public static void settle() throws InterruptedException {
		// Counts only tasks running on AsyncTask's shared pool; work on other executors is not
		// awaited.
		idleUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0, 30000);
	}

	/**
	 * Lets the main looper run until the condition holds or the time is up; returns the condition.
	 */
	public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The looper is idled before each check, so the condition is tested at least once even
			// with a zero timeout.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// 25 ms pauses let background threads progress between idles; e.g. a 30000 ms timeout
			// allows about 1200 rounds.
			Thread.sleep(25);
		}
	}

	/**
	 * Waits for an outcome dialog (the progress dialog is an AlertDialog too) and returns its text.
	 */
	public static String awaitOutcome() throws InterruptedException {
		idleUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		}, 10000);
		// After a 10 s timeout this reads whatever dialog came last, which may not be an outcome
		// dialog.
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/**
	 * The text of every row of a list, each row's text views joined by " | ".
	 */
	public static String rows(AdapterView<?> list) {
		StringBuilder sb = new StringBuilder();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Passing null as the convert view makes the adapter build a fresh row for each
			// position.
			View row = adapter.getView(i, null, list);
			sb.append("  ").append(texts(row)).append('\n');
		}
		return sb.toString();
	}

	private static String texts(View v) {
		// Both INVISIBLE and GONE views contribute nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				String t = texts(g.getChildAt(i));
				if (t.length() > 0) {
					// Non-empty child texts are joined with " | "; e.g. TextView Title, ImageView
					// described star, TextView Sub give Title [star] | Sub.
					sb.append(sb.length() > 0 ? " | " : "").append(t);
				} else if (g.getChildAt(i).getVisibility() == View.VISIBLE && g.getChildAt(i) instanceof android.widget.ImageView
						&& g.getChildAt(i).getContentDescription() != null) {
					sb.append(" [").append(g.getChildAt(i).getContentDescription()).append(']');
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Draws the activity's window into a PNG file.
	 */
	public static void screenshot(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView().getRootView();
		// The root must already be laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

/*
 * Builds EmptyActivity on its own, without AppRun or the stub server, and checks that the text
 * view of the test layout shows its fixed text.
 */
package com.cyvotia.app184957.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.cyvotia.app184957.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The test screen: EmptyActivity shows the fortestsonly layout.
 */
@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {

	@Test
	public void showsTheTestLayout() {
		Activity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();

		assertEquals("Test screen", ((TextView) activity.findViewById(R.id.test_textview)).getText().toString());
	}
}

/*
 * Drives MessagePostageActivity against the stub server's message endpoint, which is given in the
 * launch intent. The server is taken when the test instance is created and records each posted
 * message as a map of form fields. The first test notes the count before sending and reads the new
 * message at that index, so messages from earlier tests do not matter. One test sends text with a
 * camera picture chosen through the attachment dialog; the other checks that a server error is
 * reported.
 */
package com.cyvotia.app184957.messagepostage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.UiExtra;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Posting a message to the stub server's /message endpoint.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePostageActivityTest extends AppRun {

	private final StubServer server = StubServer.start();

	@Test
	public void postsTextAndCameraPicture() throws Exception {
		MessagePostageActivity activity = start();
		View send = activity.findViewById(R.id.message_postage_activity_submission_button);
		View indicator = activity.findViewById(R.id.message_postage_activity_attachment_indicator);
		// Send stays disabled until the editor has text.
		assertFalse(send.isEnabled());

		EditText editor = (EditText) activity.findViewById(R.id.message_postage_activity_text_editor);
		editor.setText("Hello from the test");
		assertTrue(send.isEnabled());

		activity.findViewById(R.id.message_postage_activity_attachment_button).performClick();
		// Item 1 of the attachment chooser is the one that starts ACTION_IMAGE_CAPTURE, as the
		// next assertion checks.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Fakes a camera result by putting a small bitmap in the "data" extra, which is where
		// ACTION_IMAGE_CAPTURE returns a thumbnail when no output URI is given.
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, result);
		assertEquals(View.VISIBLE, indicator.getVisibility());

		int before = server.messages().size();
		send.performClick();

		// After success the editor is cleared and the attachment indicator is hidden. The server
		// received the text and a non-empty attachment.
		assertEquals(activity.getString(R.string.message_postage_activity_success_notification), awaitOutcome());
		Map<String, String> message = server.messages().get(before);
		assertEquals("Hello from the test", message.get("text"));
		assertFalse(message.get("attachment").isEmpty());
		assertEquals("", editor.getText().toString());
		assertEquals(View.GONE, indicator.getVisibility());
	}

	@Test
	public void serverErrorIsReported() throws Exception {
		// The override is set before the screen starts, so the first post already gets 500.
		server.respondWith("/message", 500);
		MessagePostageActivity activity = start();
		((EditText) activity.findViewById(R.id.message_postage_activity_text_editor)).setText("Hello");

		activity.findViewById(R.id.message_postage_activity_submission_button).performClick();

		assertEquals(activity.getString(R.string.message_postage_activity_server_error_notification), awaitOutcome());
	}

	private MessagePostageActivity start() {
		Intent intent = new Intent().putExtra(UiExtra.URL, StubServer.URL + "/message");
		return Robolectric.buildActivity(MessagePostageActivity.class, intent).setup().get();
	}
}

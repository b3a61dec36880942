/*
 * Builds the posting form from its layout and keeps the submit button enabled only while the text
 * is not blank. One picture is collected through an attachment dialog that launches a gallery pick
 * or a camera capture. Submitting shows a progress dialog and runs MessagePostageAsyncTask with
 * the url, text, content resolver and whichever picture is set. The task's callback clears the
 * form on success or maps the error code to a message, and showOutcome replaces the progress
 * dialog with a fresh outcome dialog. The url is required and is saved in the instance state so a
 * recreated activity keeps it.
 */
package com.cyvotia.app184957.messagepostage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvotia.app184957.IOperationCallback;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.UiExtra;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.util.ConnectionUtils;

import java.security.InvalidParameterException;

/**
 * Message section screen: posts a text and an optional picture (from the gallery or the camera) to
 * the URL in extra UiExtra.URL and reports the outcome in a dialog.
 */
public class MessagePostageActivity extends BaseActivity {
    /**
     * Ids of the managed dialogs built in onCreateDialog.
     */
    private static final int PROGRESS_DIALOG_ID = 0;
    private static final int OUTCOME_DIALOG_ID = 1;
    private static final int ATTACHMENT_DIALOG_ID = 2;

    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    private EditText textEditor;
    private Button attachmentButton;
    private ImageView attachmentIndicator;
    private Button submissionButton;

    private String url;
    /**
     * Read once from the app config in onCreate; when set, each submission hands the task a client
     * from ConnectionUtils.createThreadSafeHttpClient.
     */
    private boolean allowUntrustedSslCertificates;

    /** The gallery picture; null when none or when the camera gave one. */
    private Uri attachmentPictureUri;
    /** The camera picture; null when none or when the gallery gave one. */
    private Bitmap attachmentPicture;

    /**
     * Message for the outcome dialog. It is set before the dialog is rebuilt because
     * onCreateDialog reads it.
     */
    private String outcomeNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// A first launch reads the url from the intent; a recreation reads the copy saved in
	// onSaveInstanceState.
	if (savedInstanceState == null) {
	    Intent receivedIntent = getIntent();
	    if (!receivedIntent.hasExtra(UiExtra.URL))
		throw new InvalidParameterException();
	    this.url = receivedIntent.getStringExtra(UiExtra.URL);
	} else {
	    this.url = savedInstanceState.getString(UiExtra.URL);
	}

	// Covers both sources: a null, empty or blank url stops the activity with
	// InvalidParameterException.
	if (this.url == null || this.url.trim().length() == 0)
	    throw new InvalidParameterException();

	this.allowUntrustedSslCertificates = SystemManager.getInstance()
		.getConfigSystem().getAppConfig()
		.getAllowUntrustedSslCertificates();

	this.setContentView(R.layout.message_postage_activity);

	this.textEditor = (EditText) this
		.findViewById(R.id.message_postage_activity_text_editor);
	this.attachmentButton = (Button) this
		.findViewById(R.id.message_postage_activity_attachment_button);
	this.attachmentIndicator = (ImageView) this
		.findViewById(R.id.message_postage_activity_attachment_indicator);
	this.submissionButton = (Button) this
		.findViewById(R.id.message_postage_activity_submission_button);

	this.textEditor.addTextChangedListener(new TextWatcher() {
	    public void afterTextChanged(Editable s) {
		MessagePostageActivity.this.updateSubmissionButton();
	    }

	    public void beforeTextChanged(
		    CharSequence s, int start, int count, int after) {
		// Will be ignored.
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// Will be ignored.
	    }
	});
	// Sets the starting state, e.g. disabled for an empty editor, since the watcher only fires on
	// changes.
	this.updateSubmissionButton();

	this.attachmentButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		MessagePostageActivity.this.showDialog(ATTACHMENT_DIALOG_ID);
	    }
	});

	this.submissionButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		IOperationCallback callback = new IOperationCallback() {
		    public void onOperationSucceeded() {
			// Success empties the form: the text, both picture fields and the indicator.
			MessagePostageActivity.this.textEditor.setText("");
			MessagePostageActivity.this.dropAttachment();

			MessagePostageActivity.this.showOutcome(MessagePostageActivity.this
				.getString(R.string.message_postage_activity_success_notification));
		    }

		    public void onOperationFailed(int errorCode) {
			MessagePostageActivity.this.showOutcome(MessagePostageActivity.this
				.convertToNotification(errorCode));
		    }
		};

		// Shown before the task starts; showOutcome removes it once the callback reports.
		MessagePostageActivity.this.showDialog(PROGRESS_DIALOG_ID);

		String text = MessagePostageActivity.this.textEditor.getText()
			.toString();
		// The picture fields are read now, so changing the attachment while posting does not alter
		// this post. At most one of them is non-null.
		MessagePostageAsyncTask task = new MessagePostageAsyncTask(
			MessagePostageActivity.this.url, text,
			MessagePostageActivity.this.getContentResolver(),
			MessagePostageActivity.this.attachmentPictureUri,
			MessagePostageActivity.this.attachmentPicture, callback);

		if (MessagePostageActivity.this.allowUntrustedSslCertificates)
		    task.setClient(ConnectionUtils
			    .createThreadSafeHttpClient());

		task.execute();
	    }
	});
    }

    private void updateSubmissionButton() {
	String text = this.textEditor.getText().toString();
	// E.g. a text of only spaces disables the button, since trim leaves length 0.
	this.submissionButton.setEnabled(text.trim().length() > 0);
    }

    private void dropAttachment() {
	this.attachmentPictureUri = null;
	this.attachmentPicture = null;
	this.attachmentIndicator.setVisibility(View.GONE);
    }

    private void showOutcome(String notification) {
	this.outcomeNotification = notification;

	// removeDialog, unlike dismissDialog, also drops the cached progress dialog.
	this.removeDialog(PROGRESS_DIALOG_ID);
	// Drop the cached dialog so the message reflects the current outcome.
	this.removeDialog(OUTCOME_DIALOG_ID);
	this.showDialog(OUTCOME_DIALOG_ID);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	// A cancelled pick or capture leaves the current attachment as it is.
	if (resultCode != RESULT_OK)
	    return;

	switch (requestCode) {
	case GALLERY_REQUEST_CODE:
	    // The gallery picture's content URI; the camera bitmap is cleared so that only one
	    // attachment is set.
	    this.attachmentPictureUri = data.getData();
	    this.attachmentPicture = null;
	    break;
	case CAMERA_REQUEST_CODE:
	    // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the "data" extra.
	    this.attachmentPicture = (Bitmap) data.getExtras().get("data");
	    this.attachmentPictureUri = null;
	    break;
	}

	this.attachmentIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	// Only the url is saved; the attachment and outcome message are not carried over a recreation.
	outState.putString(UiExtra.URL, this.url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	// Managed dialogs are built once per id until removeDialog drops them; an unknown id returns
	// null.
	Dialog dlg = null;
	AlertDialog.Builder builder;

	switch (id) {
	case PROGRESS_DIALOG_ID:
	    ProgressDialog progressDlg = new ProgressDialog(this);
	    progressDlg.setMessage(this
		    .getString(R.string.message_postage_activity_progress_dialog_notification));
	    // Not cancelable, so it stays until the task's callback closes it.
	    progressDlg.setCancelable(false);
	    progressDlg.setIndeterminate(true);

	    dlg = progressDlg;
	    break;
	case OUTCOME_DIALOG_ID:
	    builder = new AlertDialog.Builder(this);
	    builder.setCancelable(false)
		    .setMessage(this.outcomeNotification)
		    .setNeutralButton(
			    this.getString(R.string.outcome_dialog_single_button_caption),
			    new DialogInterface.OnClickListener() {
				public void onClick(
					DialogInterface dialog, int id) {
				    dialog.dismiss();
				}
			    });

	    dlg = builder.create();
	    break;
	case ATTACHMENT_DIALOG_ID:
	    CharSequence[] items = new CharSequence[] {
		    this.getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
		    this.getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };

	    builder = new AlertDialog.Builder(this);
	    builder.setTitle(this.getString(R.string.message_postage_activity_attachment_dialog_title))
		    .setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			    // Item 0 is the gallery entry and item 1 the camera, in the order of items.
			    if (which == 0) {
				Intent pick = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				MessagePostageActivity.this.startActivityForResult(pick, GALLERY_REQUEST_CODE);
			    } else {
				Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				MessagePostageActivity.this.startActivityForResult(capture, CAMERA_REQUEST_CODE);
			    }
			}
		    });

	    dlg = builder.create();
	    break;
	}

	return dlg;
    }

    /**
     * Codes not listed fall back to the general error text.
     */
    private String convertToNotification(int errorCode) {
	String notification;

	switch (errorCode) {
	case MessagePostageAsyncTask.ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE:
	    notification = this
		    .getString(R.string.message_postage_activity_attachment_picture_absense_error_notification);
	    break;
	case MessagePostageAsyncTask.SERVER_ERROR_CODE:
	    notification = this
		    .getString(R.string.message_postage_activity_server_error_notification);
	    break;
	case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
	    notification = this
		    .getString(R.string.message_postage_activity_secure_connection_error_notification);
	    break;
	case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
	    notification = this
		    .getString(R.string.message_postage_activity_network_error_notification);
	    break;
	default:
	    notification = this
		    .getString(R.string.message_postage_activity_general_error_notification);
	}

	return notification;
    }
}

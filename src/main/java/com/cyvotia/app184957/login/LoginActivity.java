/*
 * Login screen that takes a username and password and posts them to a URL from the launching
 * intent or from restored state. The submit button is enabled only while both fields hold
 * non-blank text. Clicking it shows a blocking progress dialog and starts a LoginAsyncTask. On
 * success the callback opens MainActivity and finishes this screen; on failure it stores the error
 * code and shows a dialog whose message is built from that code. The URL is saved in
 * onSaveInstanceState so a recreated activity can skip the intent check.
 */
package com.cyvotia.app184957.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app184957.IOperationCallback;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.UiExtra;
import com.cyvotia.app184957.activity.BaseActivity;
import com.cyvotia.app184957.activity.MainActivity;
import com.cyvotia.app184957.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
    /**
     * Ids for the managed dialogs, which are created lazily in onCreateDialog.
     */
    private static final int PROGRESS_DIALOG_ID = 0;
    private static final int FAILURE_OUTCOME_DIALOG_ID = 1;

    private EditText usernameField;
    private EditText passwordField;
    private Button submissionButton;

    private String url;
    private boolean allowUntrustedSslCertificates;

    /**
     * Last failure code from the task; it must be set before showDialog, because the failure
     * dialog reads it when it is built.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// On first creation the URL must come from the intent; on recreation it comes from the bundle
	// written by onSaveInstanceState.
	if (savedInstanceState == null) {
	    Intent receivedIntent = getIntent();
	    if (!receivedIntent.hasExtra(UiExtra.URL))
		throw new InvalidParameterException();
	    this.url = receivedIntent.getStringExtra(UiExtra.URL);
	} else {
	    this.url = savedInstanceState.getString(UiExtra.URL);
	}

	// Also rejects a blank URL, for example "  ", which passes the hasExtra check but fails here.
	if (this.url == null || this.url.trim().length() == 0)
	    throw new InvalidParameterException();

	// Read once at creation, it decides below whether the task gets a replacement HTTP client.
	this.allowUntrustedSslCertificates = SystemManager.getInstance()
		.getConfigSystem().getAppConfig()
		.getAllowUntrustedSslCertificates();

	this.setContentView(R.layout.login_activity);

	this.usernameField = (EditText) this
		.findViewById(R.id.login_activity_username_field);
	this.passwordField = (EditText) this
		.findViewById(R.id.login_activity_password_field);
	this.submissionButton = (Button) this
		.findViewById(R.id.login_activity_submission_button);

	// One watcher shared by both fields re-checks both values on every edit, so a password of only
	// spaces keeps the button disabled.
	TextWatcher watcher = new TextWatcher() {
	    public void afterTextChanged(Editable s) {
		String username = LoginActivity.this.usernameField.getText()
			.toString();
		String password = LoginActivity.this.passwordField.getText()
			.toString();

		if ((username == null || username.trim().length() == 0)
			|| (password == null || password.trim().length() == 0)) {
		    LoginActivity.this.submissionButton.setEnabled(false);
		} else {
		    LoginActivity.this.submissionButton.setEnabled(true);
		}
	    }

	    public void beforeTextChanged(
		    CharSequence s, int start, int count, int after) {
		// Will be ignored.
	    }

	    public void onTextChanged(CharSequence s, int start, int before,
		    int count) {
		// Will be ignored.
	    }
	};

	this.usernameField.addTextChangedListener(watcher);
	this.passwordField.addTextChangedListener(watcher);

	this.submissionButton.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View view) {
		IOperationCallback callback = new IOperationCallback() {
		    public void onOperationSucceeded() {
			Intent i = new Intent(LoginActivity.this,
				MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			LoginActivity.this.startActivity(i);
			LoginActivity.this.finish();
			LoginActivity.this.overridePendingTransition(0, 0);
		    }

		    public void onOperationFailed(int errorCode) {
			// Only a credentials failure clears the password, so after a server or network error
			// the user can retry without retyping.
			if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE)
			    LoginActivity.this.passwordField.setText("");

			LoginActivity.this.errorCode = errorCode;

			// The progress dialog is not cancelable, so it has to be removed here before the user
			// can see the failure.
			LoginActivity.this.removeDialog(PROGRESS_DIALOG_ID);
			// Drop the cached dialog so the message reflects the current error.
			LoginActivity.this.removeDialog(FAILURE_OUTCOME_DIALOG_ID);
			LoginActivity.this.showDialog(FAILURE_OUTCOME_DIALOG_ID);
		    }
		};

		// Shown before the task starts; only the failure callback removes it, because on success
		// the activity finishes instead.
		LoginActivity.this.showDialog(PROGRESS_DIALOG_ID);

		String username = LoginActivity.this.usernameField.getText()
			.toString();
		String password = LoginActivity.this.passwordField.getText()
			.toString();
		LoginAsyncTask task = new LoginAsyncTask(LoginActivity.this.url,
			username, password, callback);

		// When the config allows it, the task's default client is swapped for one from
		// ConnectionUtils, and this must happen before execute.
		if (LoginActivity.this.allowUntrustedSslCertificates)
		    task.setClient(ConnectionUtils
			    .createThreadSafeHttpClient());

		task.execute();
	    }
	});
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);

	outState.putString(UiExtra.URL, this.url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	// An unknown id returns null.
	Dialog dlg = null;

	switch (id) {
	case PROGRESS_DIALOG_ID:
	    ProgressDialog progressDlg = new ProgressDialog(this);
	    progressDlg.setMessage(this
		    .getString(R.string.login_activity_progress_dialog_notification));
	    progressDlg.setCancelable(false);
	    progressDlg.setIndeterminate(true);

	    dlg = progressDlg;
	    break;
	case FAILURE_OUTCOME_DIALOG_ID:
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // The message is fixed from errorCode at build time; for example, code 3 produces the
	    // secure-connection text.
	    builder.setCancelable(false)
		    .setMessage(this.convertToNotification(this.errorCode))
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
	}

	return dlg;
    }

    /**
     * Maps LoginAsyncTask codes to string resources; 0, the field's default, and any other unknown
     * code fall back to the general message.
     */
    private String convertToNotification(int errorCode) {
	String notification;

	switch (errorCode) {
	case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
	    notification = this
		    .getString(R.string.login_activity_invalid_credentials_error_notification);
	    break;
	case LoginAsyncTask.SERVER_ERROR_CODE:
	    notification = this
		    .getString(R.string.login_activity_server_error_notification);
	    break;
	case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
	    notification = this
		    .getString(R.string.login_activity_secure_connection_error_notification);
	    break;
	case LoginAsyncTask.NETWORK_ERROR_CODE:
	    notification = this
		    .getString(R.string.login_activity_network_error_notification);
	    break;
	default:
	    notification = this
		    .getString(R.string.login_activity_general_error_notification);
	}

	return notification;
    }
}

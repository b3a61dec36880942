/*
 * Sends one message as a URL-encoded UTF-8 form POST on a background thread and reports the
 * outcome to an optional callback on the UI thread. The constructor checks the inputs and builds a
 * default HTTP client, which setClient can replace before the task runs. doInBackground reads the
 * picture through readAttachmentPicture when one is given, posts the form, and turns every failure
 * into one of the codes kept in errorCode. onPostExecute then reads that field to pick the
 * callback method. Every failing path sets a code before returning false, so the callback never
 * sees a failure without one.
 */
package com.cyvotia.app184957.messagepostage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.cyvotia.app184957.IOperationCallback;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.Base64;
import com.cyvotia.app184957.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Posts the form fields "text" and, when a picture is attached, "attachment" (the picture bytes in
 * Base64) to the URL. The picture is either a content Uri (gallery) or a Bitmap (camera).
 */
public class MessagePostageAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Codes handed to IOperationCallback.onOperationFailed; errorCode keeps the one set by the
     * failing path and stays 0 after a success.
     */
    public static final int ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE = 1;
    public static final int SERVER_ERROR_CODE = 2;
    public static final int SECURE_CONNECTION_ERROR_CODE = 3;
    public static final int NETWORK_ERROR_CODE = 4;
    public static final int GENERAL_ERROR_CODE = 5;

    private final String url;
    private final String text;
    private final ContentResolver contentResolver;
    private final Uri attachmentPictureUri;
    private final Bitmap attachmentPicture;
    private final IOperationCallback callback;

    private int errorCode;
    private HttpClient client;

    public MessagePostageAsyncTask(
	    String url, String text, ContentResolver contentResolver,
	    Uri attachmentPictureUri, Bitmap attachmentPicture,
	    IOperationCallback callback) {
	// Blank means empty after trim, so "  " for either url or text is rejected just like null.
	if (url == null || url.trim().length() == 0 ||
		text == null || text.trim().length() == 0) {
	    throw new InvalidParameterException();
	}
	this.client = new DefaultHttpClient();

	this.url = url;
	this.text = text;
	this.contentResolver = contentResolver;
	// Both picture sources may be given; readAttachmentPicture then uses the Uri and ignores the
	// Bitmap.
	this.attachmentPictureUri = attachmentPictureUri;
	this.attachmentPicture = attachmentPicture;
	this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
	Boolean didPostageSucceed;

	try {
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("text", this.text));

	    // With neither source set, only the "text" field is sent.
	    if (this.attachmentPictureUri != null || this.attachmentPicture != null) {
		byte[] picture;
		try {
		    picture = this.readAttachmentPicture();
		}
		catch (IOException e) {
		    this.errorCode = ATTACHMENT_PICTURE_ABSENCE_ERROR_CODE;
		    LogSystem.getLogger().debug(
			    String.format("the attached picture could not be read: %s", e.getMessage()));
		    return false;
		}
		// Base64 grows the picture by a third, e.g. 3000 bytes become 4000 characters before URL
		// encoding.
		nameValuePairs.add(new BasicNameValuePair("attachment", Base64.encodeBytes(picture)));
	    }

	    HttpPost post = new HttpPost(this.url);
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
	    post.setEntity(entity);

	    LogSystem.getLogger().debug(
		    String.format("started submitting a message through HTTP POST (URL=%s)", this.url));
	    HttpResponse response = this.client.execute(post);
	    int statusCode = response.getStatusLine().getStatusCode();
	    // Any 2xx counts as delivered; any other status that reaches here is reported as
	    // SERVER_ERROR_CODE.
	    if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
		didPostageSucceed = true;
		LogSystem.getLogger().debug(
			String.format("the message was successfully delivered (StatusCode=%s)", statusCode));
	    }
	    else {
		didPostageSucceed = false;
		this.errorCode = SERVER_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("message postage failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
	    }
	}
	catch (ClientProtocolException e) {
	    didPostageSucceed = false;
	    this.errorCode = NETWORK_ERROR_CODE;
	    LogSystem.getLogger().debug(
		    String.format("a ClientProtocolException occurred while sending a message: %s", e.getMessage()));
	}
	catch (IOException e) {
	    didPostageSucceed = false;

	    // SSLException is split from other IOExceptions so handshake and certificate failures get
	    // their own code.
	    if (e instanceof SSLException) {
		this.errorCode = SECURE_CONNECTION_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("an SSLException occurred while sending a message: %s", e.getMessage()));
	    }
	    else {
		this.errorCode = NETWORK_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("an IOException occurred while sending a message: %s", e.getMessage()));
	    }
	}
	catch (Exception e) {
	    didPostageSucceed = false;
	    this.errorCode = GENERAL_ERROR_CODE;
	    LogSystem.getLogger().debug(
		    String.format("an unexpected exception occurred while sending a message: %s", e.getMessage()));
	}

	return didPostageSucceed;
    }

    /**
     * The gallery picture's bytes as stored, or the camera picture compressed to JPEG.
     */
    private byte[] readAttachmentPicture() throws IOException {
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	if (this.attachmentPictureUri != null) {
	    // contentResolver must be set whenever a Uri is given.
	    InputStream in = this.contentResolver.openInputStream(this.attachmentPictureUri);
	    try {
		byte[] buffer = new byte[8192];
		int read;
		// Copies in 8 KB chunks until read returns -1 at end of stream; the finally closes the
		// stream even when a read throws.
		while ((read = in.read(buffer)) != -1) {
		    out.write(buffer, 0, read);
		}
	    }
	    finally {
		in.close();
	    }
	}
	else {
	    // Quality 90 on the 0 to 100 JPEG scale; the camera Bitmap is re-encoded, while a gallery
	    // Uri is sent byte for byte.
	    this.attachmentPicture.compress(Bitmap.CompressFormat.JPEG, 90, out);
	}

	return out.toByteArray();
    }

    @Override
    protected void onPostExecute(Boolean didPostageSucceed) {
	if (this.callback != null) {
	    // Unboxing is fine because doInBackground always returns a non-null Boolean.
	    if (didPostageSucceed) {
		this.callback.onOperationSucceeded();
	    }
	    else {
		this.callback.onOperationFailed(this.errorCode);
	    }
	}
    }

    /**
     * Must be called before execute, since doInBackground uses whatever client is set when it
     * runs.
     */
    public void setClient(HttpClient client) {
	this.client = client;
    }
}

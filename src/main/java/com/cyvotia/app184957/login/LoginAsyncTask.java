/*
 * Performs a login request in the background by posting the username and password as a URL-encoded
 * form to the given URL, then reading a JSON body with a boolean "authenticated" field.
 * doInBackground turns every outcome into a Boolean plus the errorCode field. onPostExecute then
 * hands both to the callback on the UI thread. setClient has to be called before execute to
 * replace the default client.
 */
package com.cyvotia.app184957.login;

import android.os.AsyncTask;

import com.cyvotia.app184957.IOperationCallback;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.ConnectionUtils;
import com.cyvotia.app184957.util.JSONUtils;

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

public class LoginAsyncTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Codes passed to onOperationFailed, which LoginActivity maps to user messages.
     */
    public static final int INVALID_CREDENTIALS_ERROR_CODE = 1;
    public static final int SERVER_ERROR_CODE = 2;
    public static final int SECURE_CONNECTION_ERROR_CODE = 3;
    public static final int NETWORK_ERROR_CODE = 4;

    private final String url;
    private final String username;
    private final String password;
    private final IOperationCallback callback;

    /**
     * Written on the background thread and read in onPostExecute, and only on failure paths.
     */
    private int errorCode;
    private HttpClient client;

    public LoginAsyncTask(
	    String url, String username, String password,
	    IOperationCallback callback) {
	// Blank input is rejected before any request is built; for example, a password of "   " throws
	// InvalidParameterException.
	if (url == null || url.trim().length() == 0 ||
		username == null || username.trim().length() == 0 ||
		password == null || password.trim().length() == 0) {
	    throw new InvalidParameterException();
	}
	// A default client is created here, so the task works even without setClient.
	this.client = new DefaultHttpClient();
	
	this.url = url;
	this.username = username;
	this.password = password;
	this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
	Boolean didLoginSucceed;

	try {
	    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	    nameValuePairs.add(new BasicNameValuePair("username", this.username));
	    nameValuePairs.add(new BasicNameValuePair("password", this.password));

	    HttpPost post = new HttpPost(this.url);
	    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
	    post.setEntity(entity);

	    LogSystem.getLogger().debug(
		    String.format("started submitting login credentials through HTTP POST (URL=%s)", this.url));
	    HttpResponse response = this.client.execute(post);
	    int statusCode = response.getStatusLine().getStatusCode();
	    // Only statuses accepted by ConnectionUtils go on to parsing; any other, such as 500, is
	    // reported as a server error.
	    if (ConnectionUtils.verifyRawResponseSuccess(statusCode)) {
		LogSystem.getLogger().debug(
			String.format("login credentials were successfully delivered (StatusCode=%s)", statusCode));

		try {
		    InputStream is = response.getEntity().getContent();
		    // Any non-IO exception from reading the JSON or the boolean falls to the generic catch
		    // below and becomes a server error.
		    boolean didAuthenticationSucceed = JSONUtils.read(is).getBoolean("authenticated");

		    if (didAuthenticationSucceed) {
			didLoginSucceed = true;
			LogSystem.getLogger().debug("login succeeded");
		    } else {
			didLoginSucceed = false;
			this.errorCode = INVALID_CREDENTIALS_ERROR_CODE;
			LogSystem.getLogger().debug("login failed due to invalid credentials");
		    }
		}
		catch (IOException e) {
		    didLoginSucceed = false;
		    this.errorCode = SERVER_ERROR_CODE;
		    LogSystem.getLogger().debug(
			    "login failed because the server response content could not be represented as a stream of data");
		}
		catch (Exception e) {
		    didLoginSucceed = false;
		    this.errorCode = SERVER_ERROR_CODE;
		    LogSystem.getLogger().debug(
			    "login failed because the server response is not in the correct JSON format");
		}
	    }
	    else {
		didLoginSucceed = false;
		this.errorCode = SERVER_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("login failed because of a non-success HTTP status code received from the server (StatusCode=%s)", statusCode));
	    }
	}
	catch (ClientProtocolException e) {
	    didLoginSucceed = false;
	    this.errorCode = NETWORK_ERROR_CODE;
	    LogSystem.getLogger().debug(
		    String.format("a ClientProtocolException occurred while sending login credentials: %s", e.getMessage()));
	}
	catch (IOException e) {
	    didLoginSucceed = false;

	    // SSLException also extends IOException, so it is split out here to get its own code.
	    if (e instanceof SSLException) {
		this.errorCode = SECURE_CONNECTION_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("an SSLException occurred while sending login credentials: %s", e.getMessage()));
	    }
	    else {
		this.errorCode = NETWORK_ERROR_CODE;
		LogSystem.getLogger().debug(
			String.format("an IOException occurred while sending login credentials: %s", e.getMessage()));
	    }
	}

	return didLoginSucceed;
    }

    @Override
    protected void onPostExecute(Boolean didLoginSucceed) {
	// A null callback is allowed, and the result is then dropped.
	if (this.callback != null) {
	    if (didLoginSucceed) {
		this.callback.onOperationSucceeded();
	    }
	    else {
		this.callback.onOperationFailed(this.errorCode);
	    }
	}
    }
    
    /**
     * Replaces the client made in the constructor, and takes effect only if called before execute,
     * because doInBackground reads the field.
     */
    public void setClient(HttpClient client) {
	this.client = client;
    }
}

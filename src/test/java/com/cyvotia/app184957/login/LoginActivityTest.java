/*
 * Drives LoginActivity through Robolectric, with the login URL passed in the launch intent.
 * logIn() builds and sets up the screen, fills in the username and password fields and clicks
 * submit. awaitOutcome from AppRun then returns the message shown for that attempt. The tests
 * cover success opening MainActivity, when the button is enabled, each kind of failure message,
 * and a TLS server with a self-signed certificate.
 */
package com.cyvotia.app184957.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvotia.app184957.AppRun;
import com.cyvotia.app184957.R;
import com.cyvotia.app184957.UiExtra;
import com.cyvotia.app184957.activity.MainActivity;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Logging in against the stub server's /login endpoint (users in stubs/data/users.properties).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppRun {

	private static final String LOGIN_URL = StubServer.URL + "/login";

	@Test
	public void rightCredentialsOpenMainActivity() throws Exception {
		// A ProgressDialog is showing right after the click, so the request is still running when
		// logIn returns. idleUntil waits for the activity to finish before the started intent is
		// read.
		LoginActivity activity = logIn(LOGIN_URL, "wonderland");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

		AppRun.idleUntil(activity::isFinishing, 10000);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void buttonNeedsBothFields() {
		LoginActivity activity = start(LOGIN_URL);
		View button = activity.findViewById(R.id.login_activity_submission_button);

		((EditText) activity.findViewById(R.id.login_activity_username_field)).setText("alice");
		// A username alone leaves the button disabled; it is enabled only once both fields have
		// text.
		assertFalse(button.isEnabled());
		((EditText) activity.findViewById(R.id.login_activity_password_field)).setText("wonderland");
		assertTrue(button.isEnabled());
	}

	@Test
	public void failuresAreReported() throws Exception {
		LoginActivity wrong = logIn(LOGIN_URL, "looking-glass");
		// A wrong password gives the invalid-credentials message and clears the password field. A
		// server error, below, keeps the password in the field.
		assertEquals(wrong.getString(R.string.login_activity_invalid_credentials_error_notification), awaitOutcome());
		assertEquals("", ((EditText) wrong.findViewById(R.id.login_activity_password_field)).getText().toString());

		StubServer.start().respondWith("/login", 500);
		LoginActivity failing = logIn(LOGIN_URL, "wonderland");
		String serverError = failing.getString(R.string.login_activity_server_error_notification);
		assertEquals(serverError, awaitOutcome());
		assertEquals("wonderland", ((EditText) failing.findViewById(R.id.login_activity_password_field)).getText().toString());

		// answers 200 with RSS, not the expected JSON
		logIn(StubServer.URL + "/feeds/home.rss", "wonderland");
		// A 200 response whose body is not the expected JSON gets the same message as a 500.
		assertEquals(serverError, awaitOutcome());

		int closedPort;
		// Binding port 0 and closing the socket at once leaves a free port with nothing listening,
		// so the connection is refused and the network error message is shown.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		logIn("http://127.0.0.1:" + closedPort + "/login", "wonderland");
		assertEquals(failing.getString(R.string.login_activity_network_error_notification), awaitOutcome());
	}

	@Test
	public void serverWithUntrustedCertificateGetsNoCredentialsEvenWhenConfigAllowsIt() throws Exception {
		// Edits the kept config so allow_untrusted_ssl is true. The test then checks that the app
		// still sends nothing to an untrusted server.
		AppRun.launchWithKeptConfig(live -> live.replace("\"allow_untrusted_ssl\": false", "\"allow_untrusted_ssl\": true"));
		File store = new File("target/self-signed.p12");
		store.delete();
		// The running JDK's keytool makes a fresh self-signed RSA key pair in a PKCS12 store. The
		// store is deleted first because keytool refuses an alias that already exists.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", store.getPath(),
				"-storetype", "PKCS12", "-storepass", "secret", "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1")
				.inheritIO().start().waitFor();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		// Only key managers are set, so the server presents the self-signed certificate. Null
		// trust managers and a null random source select the defaults.
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		List<String> posted = new CopyOnWriteArrayList<String>();
		// Records every request body that reaches /login. The empty list at the end shows no
		// credentials arrived, because the handshake fails before any request is made.
		server.createContext("/login", exchange -> {
			posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		try {
			LoginActivity activity = logIn("https://127.0.0.1:" + server.getAddress().getPort() + "/login", "wonderland");
			assertEquals(activity.getString(R.string.login_activity_secure_connection_error_notification), awaitOutcome());
			assertEquals("[]", posted.toString());
		} finally {
			// Stopping the server in finally frees its port even when an assertion fails.
			server.stop(0);
		}
	}

	private static LoginActivity start(String url) {
		return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra(UiExtra.URL, url)).setup().get();
	}

	/** Starts the screen, types alice and the password and taps the button. */
	private static LoginActivity logIn(String url, String password) {
		LoginActivity activity = start(url);
		((EditText) activity.findViewById(R.id.login_activity_username_field)).setText("alice");
		((EditText) activity.findViewById(R.id.login_activity_password_field)).setText(password);
		activity.findViewById(R.id.login_activity_submission_button).performClick();
		return activity;
	}
}

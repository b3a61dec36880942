/*
 * Static helpers that read connectivity and airplane-mode state from the system and build an
 * Apache HTTP client whose connection manager can be shared by several threads. The 2xx check is
 * the success rule MessagePostageAsyncTask applies to raw HTTP responses.
 */
package com.cyvotia.app184957.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * Network state and HTTP client helpers.
 */
public final class ConnectionUtils
{
    /**
     * True when the device has an active network that is connected.
     */
    public static boolean isNetworkAvailable( Context context )
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        // With no active network this is null, which the check below turns into false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn( Context context )
    {
        // A missing setting reads as the default 0, i.e. off.
        return Settings.Global.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
    }

    /**
     * True for a 2xx HTTP status.
     */
    public static boolean verifyRawResponseSuccess( int status )
    {
        // E.g. 200 and 204 pass, while 199, 301 and 404 fail.
        return status >= 200 && status < 300;
    }

    /**
     * The HTTP client used when AppConfig's allow untrusted SSL flag is set. Its https connections
     * still check the server's certificate chain and host name, so credentials and messages are only
     * sent to a server that proves who it is.
     */
    public static HttpClient createThreadSafeHttpClient()
    {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
        // Only these two schemes are registered, on their default ports 80 and 443; other schemes
        // have no socket factory.
        registry.register( new Scheme( "https", SSLSocketFactory.getSocketFactory(), 443 ) );

        HttpParams params = new BasicHttpParams();
        // The same params object configures both the thread-safe connection manager and the
        // client.
        return new DefaultHttpClient( new ThreadSafeClientConnManager( params, registry ), params );
    }
}

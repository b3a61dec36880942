package com.cyvotia.app184957.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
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
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAirplaneModeOn( Context context )
    {
        return Settings.Global.getInt( context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0 ) != 0;
    }

    /**
     * True for a 2xx HTTP status.
     */
    public static boolean verifyRawResponseSuccess( int status )
    {
        return status >= 200 && status < 300;
    }

    /**
     * An HTTP client whose https connections accept every certificate and every host name.
     * Only for servers the user has chosen to trust (AppConfig's allow untrusted SSL flag).
     */
    public static HttpClient createHttpClientThatAcceptsAnySslCertificate()
    {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
        registry.register( new Scheme( "https", new TrustAllSocketFactory(), 443 ) );

        HttpParams params = new BasicHttpParams();
        return new DefaultHttpClient( new ThreadSafeClientConnManager( params, registry ), params );
    }

    /**
     * Makes TLS sockets from an SSLContext whose trust manager accepts any certificate chain.
     * Plain SSLSockets do no host name check, so any host is accepted too.
     */
    private static final class TrustAllSocketFactory implements LayeredSocketFactory
    {
        private final javax.net.ssl.SSLSocketFactory factory;

        TrustAllSocketFactory()
        {
            TrustManager trustAll = new X509TrustManager() {
                public void checkClientTrusted( X509Certificate[] chain, String authType ) {
                    // every client is trusted
                }

                public void checkServerTrusted( X509Certificate[] chain, String authType ) {
                    // every server is trusted
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            try
            {
                SSLContext context = SSLContext.getInstance( "TLS" );
                context.init( null, new TrustManager[] { trustAll }, null );
                factory = context.getSocketFactory();
            }
            catch ( GeneralSecurityException e )
            {
                throw new IllegalStateException( "TLS is not available", e );
            }
        }

        public Socket createSocket() throws IOException
        {
            return factory.createSocket();
        }

        public Socket connectSocket( Socket sock, String host, int port, InetAddress localAddress, int localPort,
                HttpParams params ) throws IOException
        {
            SSLSocket socket = (SSLSocket) ( sock != null ? sock : createSocket() );
            if ( localAddress != null || localPort > 0 )
            {
                socket.bind( new InetSocketAddress( localAddress, localPort < 0 ? 0 : localPort ) );
            }
            socket.connect( new InetSocketAddress( host, port ), HttpConnectionParams.getConnectionTimeout( params ) );
            socket.setSoTimeout( HttpConnectionParams.getSoTimeout( params ) );
            socket.startHandshake();
            return socket;
        }

        public boolean isSecure( Socket sock )
        {
            return true;
        }

        public Socket createSocket( Socket socket, String host, int port, boolean autoClose ) throws IOException
        {
            return factory.createSocket( socket, host, port, autoClose );
        }
    }
}

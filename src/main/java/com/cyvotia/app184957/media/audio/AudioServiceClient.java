/*
 * Wraps the bind lifecycle around AudioService. doBindService starts a binding, the
 * ServiceConnection stores the service when it arrives, play and release forward to it, and
 * doUnbindService ends the binding. Calls must follow that order, since play throws until the
 * connection callback has run.
 */
package com.cyvotia.app184957.media.audio;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.io.IOException;

/**
 * Binds to AudioService and forwards play requests to it. Made without a Context it binds nothing,
 * and release and unbind then have nothing to do.
 */
public class AudioServiceClient {

	private final Context context;

	private AudioService service;

	/**
	 * Whether bindService succeeded; doUnbindService unbinds only when it did.
	 */
	private boolean bound = false;

	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			service = ((AudioService.LocalBinder) binder).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Called when the service's process is lost; bound stays true, so doUnbindService
			// still unbinds.
			service = null;
		}
	};

	public AudioServiceClient() {
		this(null);
	}

	public AudioServiceClient(Context context) {
		this.context = context;
	}

	/**
	 * Binds to the service (creating it if needed). The service is usable once the connection
	 * arrives on the main thread.
	 */
	public void doBindService() {
		if(context != null) {
			bound = context.bindService(new Intent(context, AudioService.class), connection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Plays the URL through the service.
	 *
	 * @throws IllegalStateException when the service is not connected
	 * @throws IOException when the player does not take the URL
	 */
	public void play(String url) throws IOException {
		if(service == null) {
			throw new IllegalStateException("Audio service not connected");
		}
		service.play(url);
	}

	/**
	 * Stops playback and frees the service's player.
	 */
	public void release() {
		if(service != null) {
			service.stop();
		}
	}

	public void doUnbindService() {
		if(bound) {
			context.unbindService(connection);
			bound = false;
			// Cleared here because onServiceDisconnected is not called for an unbind the client
			// asked for.
			service = null;
		}
	}
}

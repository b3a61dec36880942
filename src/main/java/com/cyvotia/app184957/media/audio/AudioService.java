/*
 * Owns at most one MediaPlayer. play releases any current player through stop, builds a new one
 * and prepares it without blocking the caller. The prepared and error listeners then start
 * playback or tear it down. Clients reach the instance through LocalBinder, and onDestroy calls
 * stop so no player outlives the service.
 */
package com.cyvotia.app184957.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.cyvotia.app184957.R;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.IOException;

/**
 * Plays one audio URL at a time with a MediaPlayer. AudioSystem starts it without a URL, so it
 * stays idle until a bound client (AudioServiceClient) calls play.
 */
public class AudioService extends Service {

	private final IBinder binder = new LocalBinder();

	private MediaPlayer player;

	/**
	 * Binder for clients in this process: it hands out the service itself.
	 */
	public class LocalBinder extends Binder {
		public AudioService getService() {
			return AudioService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * Stops what is playing and prepares the URL asynchronously; playback starts once it is
	 * prepared.
	 */
	public void play(String url) throws IOException {
		stop();

		// A new player each time, since a released player cannot be reused.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				Toast.makeText(AudioService.this, R.string.audio_service_started, Toast.LENGTH_SHORT).show();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogSystem.getLogger().warn("Audio playback failed.  What [" + what + "], Extra [" + extra + "]");
				Toast.makeText(AudioService.this, R.string.audio_error_message, Toast.LENGTH_SHORT).show();
				stop();
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// an OnCompletionListener.
				return true;
			}
		});

		LogSystem.getLogger().info("Preparing audio [" + url + "]");

		// setDataSource can throw IOException, which leaves the new player in the field for the
		// next stop to release.
		player.setDataSource(url);
		player.prepareAsync();
	}

	/**
	 * Stops playback and releases the player; does nothing while idle.
	 */
	public void stop() {
		if(player != null) {
			// release stops playback in any state, including a pending prepare or an error
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}

/*
 * Starts the audio service when the system is created and keeps the context and intent, so
 * stopAudioService can later stop that same service.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.app184957.media.audio.AudioService;

public class AudioSystem extends BaseSystem {
	
	private Context context;
	private Intent audioServiceIntent = null;
	
	@Override
	protected boolean doOnCreate(Context context) throws Exception {
		audioServiceIntent = new Intent(context,
				 AudioService.class);
		context.startService(audioServiceIntent);// start service
		this.context = context;
		return true;
	}

	public final void stopAudioService() {
		// Does nothing before doOnCreate has stored a context.
		if(context != null)
			context.stopService(audioServiceIntent);
	}

}

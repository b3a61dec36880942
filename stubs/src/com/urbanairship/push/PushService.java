// Stand-in for the Urban Airship SDK's PushService: the service that would keep the push connection
// open; it only logs its start and end under the tag "UrbanAirship".
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushService extends Service {

	private static final String TAG = "UrbanAirship";

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "PushService onStart " + startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "PushService onDestroy");
		super.onDestroy();
	}

	/**
	 * The service is started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

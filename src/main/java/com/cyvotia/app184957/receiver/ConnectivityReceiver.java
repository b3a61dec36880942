/*
 * On each broadcast it receives, sets the shared connection system's state from airplane mode
 * alone: AIRPLANE_MODE when it is on, otherwise CONNECTED. The intent's contents are not read.
 */
package com.cyvotia.app184957.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvotia.app184957.SystemManager;
import com.cyvotia.app184957.systems.ConnectionSystem;
import com.cyvotia.app184957.systems.LogSystem;
import com.cyvotia.app184957.util.ConnectionUtils;

public class ConnectivityReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectionSystem connectionSystem = SystemManager.getInstance().getConnectionSystem();

		boolean airplaneOn = ConnectionUtils.isAirplaneModeOn(context);

		if (airplaneOn) {
			LogSystem.getLogger().info("Airplane mode on");
			connectionSystem.setConnectionState(ConnectionSystem.State.AIRPLANE_MODE);
		} else {
			connectionSystem.setConnectionState(ConnectionSystem.State.CONNECTED);
		}
	}
}

// Stand-in for the Urban Airship SDK's PushPreferences: holds the push id the device was registered with.
package com.urbanairship.push;

public class PushPreferences {

	private String pushId;

	/**
	 * The push id, or null until push is enabled.
	 */
	public String getPushId() {
		return pushId;
	}

	void setPushId(String pushId) {
		this.pushId = pushId;
	}
}

/*
 * Marks the new-user record: destroy stores a sent flag and keeps the file, so after a restore
 * shouldSend stays false.
 */
package com.cyvotia.app184957.session;

import android.content.Context;

public class NewDownload extends Session {
	
	
	public NewDownload() {
		super("download", SessionType.DOWNLOAD);
	}
	

	@Override
	public boolean destroy(Context ctx) throws Exception {
		
		data.put("sent", "true");
		
		save(ctx);
		
		// We can keep this internal file around to ensure it isn't sent again
		return false;
	}


	@Override
	public boolean shouldSend() {
		// Only a missing key counts, so any stored value, even "false", stops sending.
		return !data.containsKey("sent");
	}
}

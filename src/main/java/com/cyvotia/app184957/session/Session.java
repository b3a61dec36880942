/*
 * A persistable timed session whose start, end and type are folded into a string map for storage
 * and read back from it. start and stop set the times, with -1 meaning not set, and shouldSend
 * lets subclasses opt out of sending.
 */
package com.cyvotia.app184957.session;

import android.content.Context;

import com.cyvotia.app184957.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

public class Session extends InternalStoragePersistable {
	
	private long startTimeMS = -1;
	
	private long endTimeMS = -1;
	
	private boolean running = false;
	
	private SessionType sessionType = SessionType.OPEN;
	
	protected final Map<String,String> data = new HashMap<String,String>();
	
	// Used internally in the case of restored sessions
	protected Session(String id) {
		super(id);
	}
	
	public Session(String name, SessionType sessionType) {
		super(name, "session_");
		this.sessionType = sessionType;
	}
	
	public Session(SessionType sessionType) {
		// Builds the name from the lowercased type plus the clock, e.g. OPEN at 12345 ms gives
		// "open12345".
		this(sessionType.name().toLowerCase() + System.currentTimeMillis(), sessionType);
	}

	@Override
	public Map<String, String> serialize(Context ctx) {
		
		// Writes into the shared data map and returns that same map, so keys that subclasses put
		// there, such as the sent flag, are saved too.
		data.put("startTimeMS", String.valueOf(startTimeMS));
		data.put("endTimeMS", String.valueOf(endTimeMS));
		data.put("sessionType", sessionType.name());
		
		return data;
	}
	

	@Override
	public void deserialize(Context ctx, Map<String, String> data) {

		this.data.putAll(data);
		// Missing times fall back to -1, while a present but non-numeric value throws
		// NumberFormatException.
		startTimeMS = Long.parseLong(data.get("startTimeMS")==null ? "-1" : data.get("startTimeMS"));
		endTimeMS = Long.parseLong(data.get("endTimeMS")==null ? "-1" : data.get("endTimeMS"));

		String type = data.get("sessionType");
		
		if(type != null) {
			try {
				this.sessionType = SessionType.valueOf(type);
			}catch(Exception e) {
				e.printStackTrace();
				
				this.sessionType = SessionType.OPEN;
			}
		}
	}
	
	public final long getStartTimeMS() {
		return startTimeMS;
	}
	
	
	public final long getEndTimeMS() {
		return endTimeMS;
	}
	
	
	public void start() {		
		startTimeMS = System.currentTimeMillis();
		endTimeMS = -1;
		running = true;
	}
	
	public void stop() {
		endTimeMS = System.currentTimeMillis();	
		running = false;
	}
	
	public boolean isRunning() {
		return running;
	}
	
	public boolean shouldSend() {
		return true;
	}
	
	public SessionType getSessionType() {
		return sessionType;
	}
	
}

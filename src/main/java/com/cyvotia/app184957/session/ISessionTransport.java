/*
 * Contract for pushing one Session to a server; a true result tells the caller that the stored
 * record may be removed.
 */
package com.cyvotia.app184957.session;

import android.content.Context;

public interface ISessionTransport {
	
	/**
	 * Sends a session to the server and returns a boolean 
	 * 
	 * @param ctx
	 * @param session
	 * @return true if the session was sent successfully and record should be destroyed.
	 * @throws Exception
	 */
	public abstract boolean send(Context ctx, Session session)
			throws Exception;
}

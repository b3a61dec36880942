/*
 * Keeps pending sessions in a concurrent FIFO queue, refills it from session files in app storage,
 * writes queued sessions back to storage, and deletes all session files on destroy.
 */
package com.cyvotia.app184957.session;

import android.content.Context;

import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.systems.LogSystem;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionQueue {

	private Queue<Session> sessions;
	
	public SessionQueue() {
		sessions = new ConcurrentLinkedQueue<Session>();
	}
	
	public final Queue<Session> getSessions() {
		return sessions;
	}
	
	public synchronized void enqueue(Session s) {
		sessions.add(s);
	}
	
	public synchronized Session dequeue() {
		return sessions.poll();
	}
	
	public final void save(Context ctx) {
		if(!sessions.isEmpty()) {
			
			for (Session session : sessions) {
				
				try {
					session.save(ctx);
				}catch(Exception e) {
					ErrorHandler.handleException(e);
				}
				
			}
		}		
	}
	
	public final synchronized void restore(Context ctx) {
		File indir = ctx.getFilesDir();
		
		File[] sessionFiles = indir.listFiles(new SessionFileFilter());
		if (sessionFiles != null) {
			for (File file : sessionFiles) {
				try {
					// The new-user record comes back as a NewDownload, so it keeps its sent mark and its file
					NewDownload download = new NewDownload();
					// Only the file whose name equals the new-user record's file name becomes a
					// NewDownload; every other file is read as a plain Session keyed by its file
					// name.
					Session s = file.getName().equals(download.getFilePath(ctx).getName()) ? download : new Session(file.getName());
					LogSystem.getLogger().info("Restoring session from file ["+file.getName()+"]");
					s.restore(ctx);
					// Sessions that report no need to send are left out of the queue, but their
					// files stay on disk.
					if (s.shouldSend()) {
						sessions.add(s);
					}
				} catch (Exception e) {
					ErrorHandler.handleException(e);
				}
			}
		}
	}
	
	
	public final void destroy(Context ctx) {
		
		File outdir = ctx.getFilesDir();
		
		if(outdir != null) {
			
			// Deletes every matching file whether or not its session is still queued, and leaves
			// the in-memory queue as it is.
			File[] sessionFiles = outdir.listFiles(new SessionFileFilter());
			
			if(sessionFiles != null) {
				for (File file : sessionFiles) {
					file.delete();
				}
			}
		}
		
	}
	
	public final boolean isEmpty() {
		return sessions.isEmpty();		
	}
	
	public int size() {
		return sessions.size();
	}
}

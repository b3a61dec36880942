/*
 * Records app sessions and sends them through a transport on a background daemon thread. Creation
 * restores the saved SessionQueue, builds a UrlSessionTransport and restarts the Sender thread. It
 * also queues a one-time NewDownload record if none was saved before. Each onStart queues an OPEN
 * session, at most one per ten seconds, and wakes the sender. The sender drains the queue, sends
 * each session and deletes its saved record when sending succeeds, then waits on its own monitor
 * until woken or finished. The sender thread reads queue and transport while other methods replace
 * them.
 */
package com.cyvotia.app184957.systems;

import android.content.Context;

import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.session.ISessionTransport;
import com.cyvotia.app184957.session.NewDownload;
import com.cyvotia.app184957.session.Session;
import com.cyvotia.app184957.session.SessionQueue;
import com.cyvotia.app184957.session.SessionType;
import com.cyvotia.app184957.session.transport.UrlSessionTransport;

public class SessionSystem extends BaseSystem {

    private ISessionTransport transport;
    private SessionQueue queue;

    private Sender sender = null;

    /**
     * Starting at -1 makes the first onSessionStart always pass the ten-second check.
     */
    private long lastTime = -1;

    public final ISessionTransport getTransport() {
        return transport;
    }

    public final void setTransport(ISessionTransport transport) {
        this.transport = transport;
    }

    /**
     * Destroys the queue's saved state. Before creation there is no queue and this does nothing.
     */
    public final void clear(Context context) {
        if (queue != null) {
            queue.destroy(context);
        }
    }

    @Override
    protected synchronized boolean doOnCreate(Context context) throws Exception {
        queue = new SessionQueue();
        queue.restore(context);

        UrlSessionTransport trans = new UrlSessionTransport();
        trans.init(context);
        transport = trans;

        // Stops a sender left from an earlier creation so that two threads never drain the same
        // queue.
        if (sender != null) {
            sender.finish();
        }

        sender = new Sender(context);
        // A daemon thread does not keep the process's JVM from exiting.
        sender.setDaemon(true);
        sender.start();

        NewDownload newUserSession = new NewDownload();
        // Only the first creation that finds no saved NewDownload record saves and queues one.
        // Later creations find the record and skip this.
        if (!newUserSession.exists(context)) {
            newUserSession.save(context);
            queue.enqueue(newUserSession);
            sender.wake();
        }

        return true;
    }

    @Override
    public void onStart(Context context) throws Exception {
        super.onStart(context);
        onSessionStart(context);
    }

    @Override
    protected void doOnDestroy(Context context) throws Exception {
        if (sender != null) {
            sender.finish();
            sender = null;
        }
    }

    /**
     * Needs doOnCreate to have run first, since queue and sender are used without null checks.
     * Example: starts at t=0 s and t=5 s record only the first one. Because lastTime moves only
     * when a session is recorded, a start at t=12 s is recorded, since it is 12 s after t=0.
     */
    public void onSessionStart(Context context) throws Exception {
        long time = System.currentTimeMillis();
        //only record a new open session if the last one started more than 10 seconds ago
        if (time-lastTime>10000) {
            lastTime = time;
            Session currentSession = new Session(SessionType.OPEN);
            currentSession.start();
            currentSession.save(context);
            queue.enqueue(currentSession);
        }
        sender.wake();
    }

    public int getSessionQueueSize() {
        return queue.size();
    }

    public final boolean isRunning() {
        // running becomes true only when run() begins, so this can report false briefly after
        // start().
        return sender != null && sender.running;
    }

    private final class Sender extends Thread {

        private boolean running;
        private Context context;

        public Sender(Context context) {
            super("Session Sender");
            this.running = false;
            this.context = context;
        }

        @Override
        public void run() {
            running = true;

            while (running) {
                // The inner loop also checks running, so finish() stops draining after the current
                // session.
                while (!queue.isEmpty() && running) {
                    Session session = queue.dequeue();

                    // A session that fails this check is still removed from the queue, and only a
                    // log entry is written.
                    if ((transport != null) && (session.shouldSend())) {

                        try {
                            LogSystem.getLogger().info("Recording session of type [" + session.getSessionType() + "] " + session.getStartTimeMS());
                            // The saved record is destroyed only when send returns true. If send
                            // returns false or throws, the record stays saved, but the session has
                            // already left the in-memory queue.
                            if (transport.send(context, session)) {
                                if (session.destroy(context)) {
                                    LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
                                }
                            }
                        } catch (Exception e) {
                            ErrorHandler.handleSimpleWarning("Failed to record session", e);
                        }
                    } else {
                        LogSystem.getLogger().error("No transport for session recording");
                    }
                }

                // wait() releases this monitor, and wake() and finish() call notifyAll on the same
                // monitor to end the wait.
                synchronized (this) {
                    // Checked under the same lock that finish() and wake() take, so a finish() or a
                    // session queued between the drain and this point does not leave the thread waiting.
                    if(running && queue.isEmpty()) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            /* */
                        }
                    }
                }
            }
        }

        /**
         * Clearing running and notifying lets a waiting run() loop re-check and exit.
         */
        public synchronized void finish() {
            this.running = false;
            this.notifyAll();
        }

        public synchronized void wake() {
            this.notifyAll();
        }
    }
}

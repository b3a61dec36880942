package com.cyvotia.app184957.cache.async;

import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

/**
 * Runs queued loads one after another on a daemon thread. start() must come before enqueue(),
 * which locks on the runner.
 */
public final class CacheableLoadDataTaskQueue <T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable <K>> {

	private volatile boolean running;
	private volatile boolean dead;
	private volatile Runner runner;
	private AsyncCacheableLoadTask<T, K, C> asyncTask;
	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue;
	
	/**
	 * Thread to fetch data from a Cacheable
	 */
	private final class Runner extends Thread {
		
		
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}
		
		public void run() {
			
			CacheableLoadDataTask<T, C, K> task;
			
			//while running, wait whenever the queue is empty until more work arrives; a runner that
			//start() has replaced leaves the queue to its successor
			while(running && runner == this) { 

				//consume whatever is in the queue
				while(!queue.isEmpty() && runner == this) {
					
					task = queue.poll();
					
					asyncTask = new AsyncCacheableLoadTask<T, K, C>();
					asyncTask.execute(task);
					
					// get() blocks until the task ends, so only one load runs at a time. A cancel
					// ends the wait with CancellationException and the loop moves on.
					try {
						//wait until this async task completes to move on to the next queue item
						asyncTask.get();
					} catch (InterruptedException ie) {
						//ignore this exception
					} catch (CancellationException ce) {
						//ignore this exception
					} catch (ExecutionException ee) {
						ErrorHandler.handleException(ee);
					} catch (Exception e) {
						ErrorHandler.handleException(e);
					}
				}
				//check still running
				if(running) {
					//wait for new items if still running
					synchronized (this) {
						// running and the queue are rechecked under the lock that stop() and
						// enqueue() hold, so a stop or a task that came after the drain is seen
						// before wait().
						if(running && runner == this && queue.isEmpty()) {
							try {
								wait();
							} catch (InterruptedException e) {
								//ignore interrupted ex
							}
						}
					}
				}
			}
			
			// Set only after the loop exits, and not by a replaced runner. AsyncTTLCache restarts
			// the queue when it sees this.
			if (runner == this) {
				dead = true;
			}
		}
	}
	
	public CacheableLoadDataTaskQueue() {
	
		running = false;
		dead = false;
		queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();
		
	}
	/**
	 * Enqueues the task and wakes up the runner 
	 */
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> item) {
		boolean result;
		
		synchronized (runner) {
			result = queue.add(item);
			runner.notifyAll();
		}
		
		return result;
	}
	
	/**
	 * Start this queue
	 */
	public final void start() {
		// Stopping first also clears the pending tasks of the previous runner.
		stop(); //auto stop if started more than once
		
		runner = new Runner();
		// Set here, not by the thread, so a second start() before the thread runs stops this one
		running = true;
		dead = false;
		runner.setDaemon(true);
		runner.start(); //setup the thread and start
		
	}
	
	/**
	 * 
	 * @return True if this queue has died (has been stopped)
	 */
	public boolean isDead()
	{
		return dead;
	}
	
	/**
	 * Kill this loader queue
	 */
	public final void stop() {
		if(running) {
			synchronized (runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}
	
	/**
	 * Cancel the last async task that was executed
	 */
	public final void cancelLast() {
		if(asyncTask != null) {
			// Passing true interrupts the task if it is running.
			asyncTask.cancel(true);
		}
	}
	
	/**
	 * Clear the queue and cancel the last async task that was executed
	 */
	public final void cancelAll() {
		queue.clear();
		cancelLast();
	}
}

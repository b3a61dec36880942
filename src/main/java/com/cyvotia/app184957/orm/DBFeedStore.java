/*
 * Serves feeds and entries from the local database through FeedManager, either synchronously or on
 * an AsyncTask that reports to an ICallback. The synchronous getters pass any exception to
 * ErrorHandler and then return null. The async path keeps one task at a time in the task field: a
 * new request cancels the previous one, and waitForGet blocks on whichever task is running. When
 * the database holds no copy of the feed, the task asks FeedManager to update it from the network
 * and relays progress messages. Completion is then reported first on the background thread and
 * then on the UI thread.
 */
package com.cyvotia.app184957.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app184957.cache.Result;
import com.cyvotia.app184957.error.ErrorHandler;
import com.cyvotia.app184957.event.ICallback;
import com.cyvotia.app184957.feed.FeedManager;
import com.cyvotia.app184957.feed.IFeedStore;
import com.cyvotia.app184957.feed.components.Entity;
import com.cyvotia.app184957.feed.components.Feed;
import com.cyvotia.app184957.feed.provider.FeedProviderResult;
import com.cyvotia.app184957.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Class which encapsulates loading feeds from background thread and pulling from feed URL
 *
 */
public class DBFeedStore implements IFeedStore {

    private Context context;
    /**
     * The only outstanding async load; each getFeed call with a callback replaces it, and
     * cancelLast clears it.
     */
    private LoadDBFeedTask task;

    public DBFeedStore(final Context context) {
        this.context = context;
    }

    /**
     * Get feed by URL
     */
    @Override
    public Feed getFeed(final String url) {
        Feed entity = null;
        try {
            // false asks for a full load, so the returned feed has its entries attached.
            entity = loadFeedFromDB(url, false);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return entity;

    }

    @Override
    public Feed getFeedShallow(final String url) {
        Feed entity = null;
        try {
            // true returns only the stored feed, without loading its entries.
            entity = loadFeedFromDB(url, true);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return entity;
    }

    @Override
    public Entity getFeedEntry(final String feedUrl, final String entryUrl) {
        Entity entity = null;
        try {
            // feedUrl is not used; the entry is looked up by its own URL alone.
            entity = FeedManager.getInstance().loadEntryByUrl(entryUrl);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return entity;
    }

    /**
     * Get feed by URL in an AsyncTask and deliver it to the callback
     */
    @Override
    public void getFeed(final String url, final ICallback<Feed> callback) {
        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest
        // request reaches the UI-thread callback.
        if (task != null) {
            cancelLast();
        }

        task = new LoadDBFeedTask(context, callback);
        task.execute(url);
    }

    private final Feed loadFeedFromDB(final String url, final boolean shallow) throws Exception {
        Feed entity = FeedManager.getInstance().loadFeedByUrl(url);
        //if we found the feed in the DB, load the stories
        if (entity != null && !shallow) {
            List<Entity> entries = FeedManager.getInstance().loadByFeed(entity);
            entity.setEntries(entries);
        }
        return entity;
    }

    @Override
    public void cancelLast() {
        if (task != null) {
            // true lets the background thread be interrupted if it is already running.
            task.cancel(true);
            task = null;
        }
    }

    public final void waitForGet() {
        if (task == null) {
            return;
        }
        // Only a RUNNING task is waited on; a PENDING or FINISHED task returns at once. Any
        // exception from get, such as a cancellation or an interruption, is printed and swallowed.
        if (task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            try {
                task.get();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    /**
     * Loads the feed from the DB, falling back to a feed update when it is not stored yet
     */
    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

        /**
         * Set either by the update callback's onError or by an exception in doInBackground;
         * onPostExecute reports it only when the result is not a success.
         */
        private Exception error;

        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        private Feed feed;

        private ICallback<Feed> callback;

        private Context context;

        public LoadDBFeedTask(final Context context, final ICallback<Feed> callback) {
            super();
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(final String... arguments) {
            // This value stays as the result when the update returns no result.
            int result = Result.RESULT_FAIL_NOT_FOUND;
            try {
                // The database is tried first; the network update runs only when nothing is
                // stored.
                this.feed = loadFeedFromDB(arguments[0], false);
                FeedProviderResult fpr = null;
                if (feed == null) {
                    if (ConnectionUtils.isNetworkAvailable(context)) {
                        ICallback<Feed> feedLoadCallback = null;
                        // Without a caller callback, the update runs with a null callback and
                        // nothing is relayed.
                        if (callback != null) {
                            //only progress messages and errors are relayed from the update
                            feedLoadCallback = new ICallback<Feed>() {
                                // Completion from the update is ignored here, because this task
                                // reports completion itself further down.
                                @Override
                                public void onCompleteImmediate(Feed object, Integer result) { }
                                @Override
                                public void onMessage(String message) { callback.onMessage(message); }
                                // The error is stored rather than forwarded, so it reaches the
                                // caller through onPostExecute on the UI thread.
                                @Override
                                public void onError(Exception error, Integer result) { LoadDBFeedTask.this.error = error; }
                                @Override
                                public void onCompleteUI(Feed object, Integer result) {}
                            };
                        }

                        fpr = FeedManager.getInstance().updateFeed(context, arguments[0], feedLoadCallback);
                        if (fpr != null) {
                            // The update's code replaces the not-found default.
                            result = fpr.getResult();
                        }
                    } else {
                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                } else {
                    // A stored feed is a success, so onPostExecute completes the callback on the UI thread.
                    result = Result.SUCCESS;
                }
                // onCompleteImmediate runs here on the background thread, before onPostExecute.
                // When the update gave no feed but reported an error, this call is skipped, so
                // onError alone reports the failure.
                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteImmediate(feed, Result.SUCCESS);
                    } else if (fpr != null) {
                        // Storing the fetched feed in the field lets onPostExecute pass it on to
                        // onCompleteUI.
                        feed = fpr.getData();
                        if (feed != null) {
                            callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else if (error == null) {
                            callback.onCompleteImmediate(null, fpr.getResult());
                        }
                    } else {
                        // Reached when there is no network, with the no-connection code, or when
                        // the update returned null, with the not-found code.
                        callback.onCompleteImmediate(null, result);
                    }
                }
            } catch (Exception e) {
                // The exception is kept for onPostExecute, and result keeps the last code assigned
                // before the throw.
                this.error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(final Integer result) {
            // SUCCESS is 0x01000000, so this branch needs that bit set and 0x10000000 clear. The
            // default RESULT_FAIL_NOT_FOUND (0x10000001) fails it.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {
                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    } else {
                        // Reached when the result passes the mask but no feed is held, for
                        // instance when the update's code passes while its data is null.
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            } else {
                // A failure with no stored error reaches the caller only through the
                // onCompleteImmediate call made earlier.
                if (error != null && callback != null) {
                    callback.onError(error, result);
                }
            }
        }
    }
}

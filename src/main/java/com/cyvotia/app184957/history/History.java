package com.cyvotia.app184957.history;

import java.util.Stack;

public class History {
    private HistoryLocation lastLocation;
    private int maxHistory = 10;
    private final HistoryLocation holder = new HistoryLocation();

    private Stack<HistoryLocation> history = new Stack<HistoryLocation>();

    /**
     * Adds a point in history
     */
    public HistoryLocation add(String url, String section, int view) {

        // Trims oldest entries first. size() also counts the current location, so with maxHistory
        // 10 the stack keeps at most 9 earlier entries plus the current one; the current location
        // itself is never trimmed.
        while (size() >= maxHistory && !history.isEmpty()) {
            history.remove(history.firstElement());
        }

        HistoryLocation loc = new HistoryLocation();
        loc.url = url;
        loc.view = view;
        loc.section = section;

        // The previous current location moves onto the stack. The new one is held apart as current
        // and is not in the stack.
        if (lastLocation != null) {
            history.add(lastLocation);
        }

        lastLocation = loc;

        return loc;

    }

    /**
     * Gets the previous point in history
     */
    public HistoryLocation previous() {
        if (history.size() == 0) {
            return null;
        }
        // The popped entry becomes current. The location that was current is dropped and cannot be
        // returned to.
        lastLocation = history.pop();
        return lastLocation;
    }

    /**
     * Gets the previous but doesn't remove
     */
    public HistoryLocation peekPrevious() {
        return (history.size() == 0) ? null : history.peek();
    }

    /**
     * Gets the size of the history
     */
    public final int size() {
        return history.size() + (lastLocation == null ? 0 : 1);
    }

    /**
     * Tests to see if a URL is in the history
     */
    public final synchronized boolean contains(String url) {
        // All callers share one holder, which is why this overload is synchronized.
        holder.url = url;
        return contains(holder);
    }

    /**
     * Tests to see if a location is in the history
     */
    public final boolean contains(HistoryLocation location) {
        if (history.contains(location)) {
            return true;
        }

        // The current location is matched by URL only.
        return (lastLocation == null) ? false : lastLocation.url.equals(location.url);
    }

    /**
     * Gets the max amount of history
     */
    public final int getMaxHistory() {
        return maxHistory;
    }

    /**
     * Sets max history to store
     */
    public final void setMaxHistory(int maxHistory) {
        this.maxHistory = maxHistory;
    }
}

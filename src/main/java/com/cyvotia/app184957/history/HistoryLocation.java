/*
 * Holds a url, section and view id for a history entry. Equality and hashing use only url, so two
 * locations with the same url but different sections or views count as one.
 */
package com.cyvotia.app184957.history;

/**
 * A point in the history. Locations are equal when their URLs are, which History.contains(String)
 * relies on.
 */
public class HistoryLocation {
    public String url;
    public String section;
    public int view;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof HistoryLocation)) {
            return false;
        }
        String other = ((HistoryLocation) o).url;
        return (url == null) ? other == null : url.equals(other);
    }

    @Override
    public int hashCode() {
        return (url == null) ? 0 : url.hashCode();
    }
}

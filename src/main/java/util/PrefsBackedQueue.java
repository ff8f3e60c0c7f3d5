package util;

import java.util.ArrayDeque;

/**
 * A queue of strings kept in shared preferences under key, each item followed by separator.
 */
public final class PrefsBackedQueue {
    public final Object preferences;
    public final Object key;
    public final Object separator;
    public final ArrayDeque<String> items = new ArrayDeque<>();

    public PrefsBackedQueue(Object preferences, Object key, Object separator) {
        this.preferences = preferences;
        this.key = key;
        this.separator = separator;
    }
}

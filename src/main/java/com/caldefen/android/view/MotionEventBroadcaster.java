/*
 * Keeps one process-wide static set of listeners and hands each motion event to every registered
 * listener, in whatever order the set iterates.
 */
package com.caldefen.android.view;

import android.view.MotionEvent;

import com.caldefen.android.MotionEventHandler;
import com.caldefen.android.MotionEventListener;

import java.util.HashSet;
import java.util.Set;

public class MotionEventBroadcaster {
    private MotionEventBroadcaster() {
    }

    public static void addListener(MotionEventListener paramMotionEventListener) {
        listeners.add(paramMotionEventListener);
    }

    /**
     * HashSet ignores a second add of the same listener, so it is called once per broadcast.
     * Changing the set from inside a callback during broadcast makes the iterator throw
     * ConcurrentModificationException.
     */
    private static final Set<MotionEventHandler> listeners = new HashSet<>();

    public static void removeListener(MotionEventListener paramMotionEventListener) {
        listeners.remove(paramMotionEventListener);
    }

    public static void broadcast(MotionEvent paramMotionEvent) {
        for (MotionEventHandler localObject : listeners)
            localObject.onMotionEvent(paramMotionEvent);
    }
}

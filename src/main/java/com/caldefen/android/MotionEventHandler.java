package com.caldefen.android;

import android.view.MotionEvent;

/** Hears each touch MotionEventBroadcaster passes on. */
public interface MotionEventHandler {
    void onMotionEvent(MotionEvent event);
}

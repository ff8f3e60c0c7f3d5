package com.caldefen.android;

import android.view.MotionEvent;

import com.caldefen.android.vguard.model.VGVirtualTapType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

/** Watches touches for taps that remote or virtual input tools make; SwitchRunnable kinds 3 and 4 run these on a worker. */
public class MotionEventListener implements MotionEventHandler {
    public static final String TAG = MotionEventListener.class.getSimpleName();

    public final List<Object> taps = new ArrayList<>();
    /** The screen angle bucket (DisplayHelper.getAngleBucket) the taps are read in; OrientationWatcher resets on a change. */
    public int angleBucket;
    /** The check waiting on the worker, if any. */
    public final AtomicReference<Runnable> pendingTask = new AtomicReference<>();
    /** The worker the checks of touches run on. */
    public final AtomicReference<ExecutorService> executor = new AtomicReference<>(Executors.newSingleThreadExecutor());
    /** The virtual input tool the taps were found to come from; null while none was. */
    public VGVirtualTapType tapType;

    public static void dispatchTaps(MotionEventListener listener, List taps) {
        synchronized (listener.taps) {
            listener.taps.addAll(taps);
        }
    }

    public static void dispatchTapType(MotionEventListener listener, VGVirtualTapType tapType) {
        listener.tapType = tapType;
    }

    /** Each touch is kept for the tap check (MotionEventBroadcaster). */
    @Override
    public void onMotionEvent(MotionEvent event) {
        synchronized (taps) {
            taps.add(MotionEvent.obtain(event));
        }
    }

    /** Stops the worker; OrientationWatcher puts a new one in its place. */
    public void shutdownExecutor() {
        ExecutorService current = executor.get();
        if (current != null) {
            current.shutdownNow();
        }
    }
}

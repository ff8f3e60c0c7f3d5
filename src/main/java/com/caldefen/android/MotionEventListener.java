package com.caldefen.android;

import com.caldefen.android.vguard.model.VGVirtualTapType;

import java.util.ArrayList;
import java.util.List;

/** Watches touches for taps that remote or virtual input tools make; SwitchRunnable kinds 3 and 4 run these on a worker. */
public class MotionEventListener {
    public final List<Object> taps = new ArrayList<>();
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
}

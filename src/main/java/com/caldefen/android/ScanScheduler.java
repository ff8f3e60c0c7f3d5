package com.caldefen.android;

/** Repeated scans: ScanTimerTask hands each Timer tick to the callback. */
final class ScanScheduler {

    interface Callback {
        void onTimer();
    }

    final Callback callback;

    ScanScheduler(Callback callback) {
        this.callback = callback;
    }
}

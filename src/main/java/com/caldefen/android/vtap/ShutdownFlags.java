package com.caldefen.android.vtap;

import java.util.concurrent.atomic.AtomicBoolean;

/** Set while the SDK tears V-OS down, so that a second teardown only warns. */
final class ShutdownFlags {
    static final AtomicBoolean stopping = new AtomicBoolean(false);

    private ShutdownFlags() {
    }
}

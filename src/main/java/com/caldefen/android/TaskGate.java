package com.caldefen.android;

import java.util.concurrent.CountDownLatch;

/** Runs one piece of work on its own thread; the caller waits on the latch until the work releases it. */
public final class TaskGate {
    public final CountDownLatch latch = new CountDownLatch(1);

    public void start(Runnable work) {
        new Thread(work).start();
    }

    public void release() {
        latch.countDown();
    }
}

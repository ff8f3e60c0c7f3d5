package c0;

import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Scheduler of the camera controls' timeouts: schedule(task, delay, unit) runs the task once after
 * the delay on its own thread; the returned future cancels it.
 */
public final class TimeoutScheduler extends ScheduledThreadPoolExecutor {
    public TimeoutScheduler() {
        super(1);
    }
}

package dispatch;

import app.security2.StatusCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Merged callbacks, kind picks the behaviour. Kind 7: the end of a challenge-response round started by
 * BackendClient.verifyChallenge; records whether the waiting request may go on and the failure text, then releases
 * the waiting thread.
 */
public final class DispatchCallback implements StatusCallback {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public DispatchCallback(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onComplete(String message, boolean proceed) {
        switch (kind) {
            default: {
                AtomicBoolean flag = (AtomicBoolean) first;
                StringBuilder result = (StringBuilder) second;
                CountDownLatch latch = (CountDownLatch) third;
                flag.set(proceed);
                if (message != null) {
                    result.append(message);
                }
                latch.countDown();
            }
        }
    }
}

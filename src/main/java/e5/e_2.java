package e5;

import android.os.Binder;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Binder callback handed to the module-install service; kind picks the reply it completes task
 * with.
 */
public class e_2 extends Binder {
    public final TaskCompletionSource a;
    public final int b;

    public e_2(TaskCompletionSource task, int kind) {
        this.a = task;
        this.b = kind;
    }
}

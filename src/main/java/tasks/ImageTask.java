package tasks;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * A scan task over the task library: map chains a step onto the result, and the on* methods add
 * listeners.
 */
public final class ImageTask {
    public final Task<Object> task;

    public ImageTask(Task<Object> task) {
        this.task = task;
    }

    public ImageTask map(Continuation<Object, Object> step) {
        return new ImageTask(task.continueWith(ThreadPools.MAIN, step));
    }

    @SuppressWarnings("unchecked")
    public ImageTask onSuccess(Executor executor, OnSuccessListener listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    public ImageTask onFailure(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @SuppressWarnings("unchecked")
    public ImageTask onComplete(OnCompleteListener listener) {
        task.addOnCompleteListener(ThreadPools.MAIN, listener);
        return this;
    }
}

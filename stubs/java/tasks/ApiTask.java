// Stand-in for the Play services API task returned by a client call (device host): a view of the
// library's Task that takes the listeners the caller adds.
package tasks;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

public final class ApiTask {
    public final Task<Void> task;

    public ApiTask(Task<Void> task) {
        this.task = task;
    }

    public ApiTask addSuccessListener(Executor executor, OnSuccessListener<? super Void> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    public ApiTask addFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }
}

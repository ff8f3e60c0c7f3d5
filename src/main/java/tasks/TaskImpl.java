package tasks;

/**
 * A task's state, read under lock: complete, canceled, result, exception.
 */
public abstract class TaskImpl extends com.google.android.gms.tasks.Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;
}

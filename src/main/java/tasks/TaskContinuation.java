package tasks;

import com.google.android.gms.tasks.Task;

import java.io.IOException;

/**
 * Reads a registration token from a completed task.
 */
public interface TaskContinuation {
    Object getToken(Task task) throws IOException;
}

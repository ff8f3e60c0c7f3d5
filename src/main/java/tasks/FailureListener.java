package tasks;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Told when a task fails.
 */
public interface FailureListener extends OnFailureListener {
}

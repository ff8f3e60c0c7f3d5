package tasks;

import com.google.android.gms.tasks.OnCompleteListener;

/**
 * Told when a task ends, whether it succeeded or failed.
 */
@SuppressWarnings("rawtypes")
public interface CompleteListener extends OnCompleteListener {
}

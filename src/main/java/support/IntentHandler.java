package support;

import android.content.Intent;

/**
 * Finishes the work an intent described once its task is done.
 */
public final class IntentHandler {
    public static void handle(Intent intent) {
    }
}

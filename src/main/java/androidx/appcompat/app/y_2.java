package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's notification channels, made by LaunchActivity at start: d() the push approval channel,
 * z() the general channel; B and q set each one up before it is registered.
 */
public final class y_2 {
    public static final String PUSH_CHANNEL_ID = "cybersecure_push";
    public static final String GENERAL_CHANNEL_ID = "general_notifications";

    public static NotificationChannel d() {
        return new NotificationChannel(PUSH_CHANNEL_ID, "Push approvals", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel z() {
        return new NotificationChannel(GENERAL_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Push approvals ring, vibrate and show on the lock screen. */
    public static void B(NotificationChannel channel) {
        channel.setDescription("Requests to approve a sign-in");
        channel.enableVibration(true);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
    }

    public static void q(NotificationChannel channel) {
        channel.setDescription("Other notifications");
    }
}

package androidx.appcompat.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The app's notification channels, made by LaunchActivity at start: the push approval channel and
 * the general channel, each set up before it is registered.
 */
public final class NotificationChannels {
    public static final String PUSH_CHANNEL_ID = "cybersecure_push";
    public static final String GENERAL_CHANNEL_ID = "general_notifications";

    public static NotificationChannel pushChannel() {
        return new NotificationChannel(PUSH_CHANNEL_ID, "Push approvals", NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel generalChannel() {
        return new NotificationChannel(GENERAL_CHANNEL_ID, "General", NotificationManager.IMPORTANCE_DEFAULT);
    }

    /** Push approvals ring, vibrate and show on the lock screen. */
    public static void setUpPushChannel(NotificationChannel channel) {
        channel.setDescription("Requests to approve a sign-in");
        channel.enableVibration(true);
        channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
    }

    public static void setUpGeneralChannel(NotificationChannel channel) {
        channel.setDescription("Other notifications");
    }
}

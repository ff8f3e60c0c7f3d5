package com.lorsatix.cybersecure.android.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.appcompat.app.NotificationChannels;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.Map;

/**
 * Turns a push into a notification. Tapping it opens LaunchActivity with the push data as extras:
 * a push authentication request carries messageId ("PUSH…"), an inbox message carries msgId
 * ("MSG…"), which is passed on as messageId, the extra the launch and login path reads.
 */
public class PushMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        Intent intent = new Intent(this, LaunchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        String messageId = data.get("messageId");
        String text = data.get("pushMsg");
        String title = getString(R.string.push_notification_title);
        NotificationChannel channel = NotificationChannels.pushChannel();
        if (messageId == null && data.get("msgId") != null) {
            channel = NotificationChannels.generalChannel();
            messageId = data.get("msgId");
            intent.putExtra("messageId", messageId);
            title = data.get("title") != null ? data.get("title") : getString(R.string.inbox_notification_title);
            text = data.get("body");
        }
        if (messageId == null) {
            return;
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channels LaunchActivity makes; made here too when a push arrives before it ran.
        if (manager.getNotificationChannel(channel.getId()) == null) {
            if (channel.getId().equals(NotificationChannels.PUSH_CHANNEL_ID)) {
                NotificationChannels.setUpPushChannel(channel);
            } else {
                NotificationChannels.setUpGeneralChannel(channel);
            }
            manager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, messageId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel.getId())
                .setSmallIcon(R.drawable.ic_push_authenticated)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        manager.notify(messageId.hashCode(), builder.build());
    }
}

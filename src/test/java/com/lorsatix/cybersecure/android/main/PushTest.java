package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.PushHost;
import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.lorsatix.cybersecure.android.services.PushMessagingService;
import com.lorsatix.cybersecure.android.uat.R;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import support.BackendRule;

/** J11 push approval and rejection, J12 notification polling. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public final BackendRule backend = new BackendRule();
    private MainTestSupport support;

    @Before
    public void logIn() throws Exception {
        support = new MainTestSupport(backend);
        support.provisionAndLogIn();
    }

    /**
     * The push host hands the backend's push to the app's messaging service (run here as the system runs a started
     * service), which shows it; tapping it opens the launch screen with the push's extras.
     */
    private Intent pushNotificationIntent(String messageId) throws Exception {
        Application app = support.app;
        // The manifest entry of the messaging service, as the push host finds it.
        ComponentName component = new ComponentName(app, PushMessagingService.class);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(PushHost.ACTION));
        PushHost.start(app);

        Intent[] delivered = new Intent[1];
        waitFor(() -> {
            try {
                PushHost.fetchOnce();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (component.equals(started.getComponent())) {
                    delivered[0] = started;
                }
            }
            return delivered[0] != null;
        });
        Robolectric.buildService(PushMessagingService.class, delivered[0]).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(messageId.hashCode());
        Intent intent = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(messageId, intent.getStringExtra("messageId"));
        return intent;
    }

    /** The request screen as the unlock opens it for a push (UnlockFragment forwards the push extras). */
    private PushActivity openRequest(Intent fromNotification) {
        Intent intent = new Intent(support.app, PushActivity.class).putExtras(fromNotification.getExtras());
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_yes).isEnabled()
                || activity.getString(R.string.auth_expired).contentEquals(((TextView) activity.findViewById(R.id.lbl_you)).getText()));
        return activity;
    }

    private static String text(PushActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void approvedPushIsRecordedByTheBackend() throws Exception {
        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        PushActivity activity = openRequest(pushNotificationIntent(id));
        assertEquals("Payroll", text(activity, R.id.lbl_app));
        assertEquals("Sign in to Payroll", text(activity, R.id.lbl_info));

        activity.findViewById(R.id.btn_yes).performClick();
        waitFor(() -> activity.getString(R.string.auth_successful).equals(text(activity, R.id.lbl_you)));
        assertEquals("APPROVED", backend.server.pushes.get(id).state);
    }

    @Test
    public void rejectedPushRecordsTheChosenReason() throws Exception {
        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        PushActivity activity = openRequest(pushNotificationIntent(id));

        activity.findViewById(R.id.btn_no).performClick();
        waitFor(() -> activity.findViewById(R.id.radioGroup).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.auth_rejected), text(activity, R.id.lbl_you));
        RadioButton second = activity.findViewById(R.id.option2);
        String reasonText = second.getText().toString();
        second.setChecked(true);
        activity.findViewById(R.id.btn_report).performClick();

        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        BackendServer.PushRequest push = backend.server.pushes.get(id);
        assertEquals("REJECTED", push.state);
        assertEquals(reasonText, push.rejectText);
    }

    @Test
    public void expiredPushShowsTheExpiredScreen() throws Exception {
        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        Intent notification = pushNotificationIntent(id);
        backend.server.advanceClock(Long.parseLong(backend.server.settings.get("validity.push")) + 1);
        PushActivity activity = openRequest(notification);
        assertEquals(activity.getString(R.string.auth_expired), text(activity, R.id.lbl_you));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_yes).getVisibility());
        assertEquals("EXPIRED", backend.server.pushes.get(id).state);
    }

    @Test
    public void pollingRunsWhileTheAppIsInFrontAndOpensAPendingRequest() {
        Application app = support.app;
        // CyberSecure starts the polling when an activity resumes and stops it when one pauses.
        org.robolectric.android.controller.ActivityController<PreWarn_Activity> screen =
                Robolectric.buildActivity(PreWarn_Activity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationPollingService.class.getName(), started.getComponent().getClassName());
        screen.pause();
        assertEquals(NotificationPollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        NotificationPollingService service = Robolectric.buildService(NotificationPollingService.class, started).create().startCommand(0, 1).get();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(service).getNextStartedActivity()) != null);
        assertEquals(id, opened[0].getStringExtra("messageId"));
        assertTrue(opened[0].getBooleanExtra("fromPolling", false));
        service.onDestroy();
    }
}

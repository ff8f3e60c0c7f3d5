package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.PreWarn_Activity;
import com.lorsatix.cybersecure.android.PushActivity;
import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.BackendRule;

/** Push requests, notification polling. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule public final BackendRule backend = new BackendRule();
    private MainTestSupport support;
    private Intent main;

    @Before
    public void logIn() throws Exception {
        support = new MainTestSupport(backend);
        main = support.provisionAndLogIn();
    }

    /**
     * The request as the polling opens it (ApiResponseHandler's polling branch starts PushActivity with the request's
     * extras). A push through the push host can't be had here: the app registers its push token only after it has
     * set the token PIN, which the engine's hidden PIN rule refuses (README).
     */
    private Intent openedByPolling(String messageId) {
        Intent start = new Intent(support.app, NotificationPollingService.class);
        NotificationPollingService service = Robolectric.buildService(NotificationPollingService.class, start).create().startCommand(0, 1).get();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(service).getNextStartedActivity()) != null);
        service.onDestroy();
        assertEquals(PushActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(messageId, opened[0].getStringExtra("messageId"));
        return opened[0];
    }

    /** The request screen with the request's extras. */
    private PushActivity openRequest(Intent opened) {
        Intent intent = new Intent(support.app, PushActivity.class).putExtras(opened.getExtras());
        PushActivity activity = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_yes).isEnabled()
                || activity.getString(R.string.auth_expired).contentEquals(((TextView) activity.findViewById(R.id.lbl_you)).getText()));
        return activity;
    }

    private static String text(PushActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingPushShowsTheRequestToAnswer() {
        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        PushActivity activity = openRequest(openedByPolling(id));
        assertEquals("Payroll", text(activity, R.id.lbl_app));
        assertEquals("Sign in to Payroll", text(activity, R.id.lbl_info));
        assertTrue(activity.findViewById(R.id.btn_no).isEnabled());
        // Approving and rejecting send the token's OTP (and a signature over it), whose format string is a hidden
        // string: the backend refuses it, so the answers can't be tested here (README).
    }

    @Test
    public void expiredPushShowsTheExpiredScreen() throws Exception {
        String id = backend.server.sendPush(MainTestSupport.USER, "Sign in to Payroll", "Payroll", null, null);
        Intent opened = openedByPolling(id);
        backend.server.advanceClock(Long.parseLong(backend.server.settings.get("validity.push")) + 1);
        PushActivity activity = openRequest(opened);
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
        assertTrue(openedByPolling(id).getBooleanExtra("fromPolling", false));
    }

    @Test
    public void mainScreenBackFromTheBackgroundTellsThePollingSo() {
        // the polling then opens a request through the login screen
        ActivityController<MainActivity> screen = support.startMain(main);
        screen.pause();
        shadowOf(support.app).clearStartedServices();
        screen.resume();
        Intent started = shadowOf(support.app).getNextStartedService();
        assertTrue(started.getBooleanExtra("wasBackground", false));
        assertNull(shadowOf(support.app).getNextStartedService());
    }
}

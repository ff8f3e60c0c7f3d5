package com.lorsatix.cybersecure.android;

import static com.lorsatix.cybersecure.android.AppTestSupport.alertMessage;
import static com.lorsatix.cybersecure.android.AppTestSupport.freshApp;
import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;
import android.os.Looper;

import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import support.BackendRule;

/** The launch checks lead to the login screen, or stop at the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    @Rule public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() {
        freshApp();
    }

    /** Also the update rule: a required update of a version not above 35 does not prompt. */
    @Test
    public void launchReachesLoginActivity() {
        backend.server.setBuildInfo(35, true);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertNull(alertMessage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updatePromptWhenRequiredAndYesOpensTheStore() {
        backend.server.setBuildInfo(36, true);
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        String expected = activity.getString(R.string.alert_version_mismatch_msg);
        waitFor(() -> expected.equals(alertMessage()));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(backend.server.settings.get("build.androidUrl"), String.valueOf(store.getData()));
        assertTrue(activity.isFinishing());
    }

    /** A refused phone permission leads to the permission screen, whose button opens the app's settings. */
    @Test
    public void refusedPermissionShowsThePermissionScreen() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        activity.onRequestPermissionsResult(656, new String[0], new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.about_permissions),
                ((TextView) activity.findViewById(R.id.custom_title2)).getText().toString());
        activity.findViewById(R.id.btn_settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), String.valueOf(settings.getData()));
        controller.pause().stop().destroy();
    }
}

package com.lorsatix.cybersecure.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ToggleButton;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.fragments.settings.UnlockAccountFragment;
import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;

import vtap.VTapManager;

/** J20: each settings screen opens from the settings list of a logged-in app and does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = LoggedInApp.open(backend);
        screens.tap(R.id.navigation_settings);
        screens.waitForScreen(SettingsFragment.class);
    }

    private void changePin(String current, String entered, String reentered) {
        screens.tap(R.id.btn_change_pin);
        screens.waitForScreen(ChangePinFragment.class);
        screens.type(R.id.in_pin, current);
        screens.type(R.id.in_pin_new, entered);
        screens.type(R.id.in_pin_reenter, reentered);
        screens.tap(R.id.btn_submit);
    }

    private boolean pinOpensToken(String pin) {
        return VTapManager.getInstance(screens.activity).checkPin(pin);
    }

    @Test
    public void changedPinUnlocksTheApp() {
        changePin(LoggedInApp.PIN, "246813", "246813");
        assertEquals("Your PIN has been changed.", screens.waitForDialog());
        assertTrue(pinOpensToken("246813"));
        assertFalse(pinOpensToken(LoggedInApp.PIN));
        LoggedInApp.unlock("246813");
    }

    @Test
    public void newPinMismatchIsRefusedAndTheOldPinStays() {
        changePin(LoggedInApp.PIN, "246813", "246831");
        assertEquals("The new PINs do not match.", screens.waitForDialog());
        assertTrue(pinOpensToken(LoggedInApp.PIN));
    }

    @Test
    public void wrongCurrentPinIsRefused() {
        changePin("999999", "246813", "246813");
        assertEquals("The current PIN is incorrect.", screens.waitForDialog());
        assertTrue(pinOpensToken(LoggedInApp.PIN));
        assertFalse(pinOpensToken("246813"));
    }

    @Test
    public void lockedAccountIsUnlockedWithTheDeviceOtp() {
        backend.server.lockUser("alice");
        screens.tap(R.id.btn_unlock);
        screens.waitForScreen(UnlockAccountFragment.class);
        screens.tap(R.id.btn_confirm);
        assertEquals("Your account has been unlocked.", screens.waitForDialog());
        assertFalse(backend.server.users.get("alice").locked);
    }

    @Test
    public void passwordIsResetOnTheServer() {
        screens.tap(R.id.btn_reset_password);
        screens.waitForScreen(ResetPasswordFragment.class);
        screens.type(R.id.in_password, "N3wPassw0rd!");
        screens.type(R.id.in_password_reenter, "N3wPassw0rd!");
        screens.type(R.id.lbl_dob, "12/04/1990");
        screens.tap(R.id.btn_submit);
        assertEquals("Your password has been changed.", screens.waitForDialog());
        assertEquals("N3wPassw0rd!", backend.server.users.get("alice").password);
    }

    @Test
    public void pushProviderSwitchesToFcmAndTheTestPushIsSent() {
        // the Play services host is there, so the provider can be switched
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        play.applicationInfo = new ApplicationInfo();
        play.applicationInfo.packageName = play.packageName;
        play.applicationInfo.enabled = true;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(play);
        LoggedInApp.storePushType("HMS");

        screens.tap(R.id.btn_switch_push);
        SwitchPushProviderFragment fragment = screens.waitForScreen(SwitchPushProviderFragment.class);
        ToggleButton toggle = (ToggleButton) screens.activity.findViewById(R.id.btn_switch_push);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        screens.waitFor("FCM registered", () -> fragment.currentPushLabel.getText().toString().endsWith("FCM"));
        BackendServer.Device device = backend.server.deviceFor("alice");
        screens.waitFor("provider sent to the server", () -> "FCM".equals(device.pushProvider));

        int pushes = backend.server.pushes.size();
        screens.tap(R.id.btn_sent_push);
        screens.waitFor("test push", () -> backend.server.pushes.size() == pushes + 1);
    }

    @Test
    public void troubleshootingLogsReachTheServer() {
        screens.tap(R.id.btn_send_logs);
        assertEquals("The troubleshooting logs have been sent.", screens.waitForDialog());
        assertEquals(1, backend.server.troubleshootingLogs.size());
    }
}

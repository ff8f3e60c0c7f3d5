package com.lorsatix.cybersecure.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import app.security.TaggedWrapper;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.fragments.settings.AboutFragment;
import com.lorsatix.cybersecure.android.fragments.settings.ChangePinFragment;
import com.lorsatix.cybersecure.android.fragments.settings.DownloadQRFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SettingsFragment;
import com.lorsatix.cybersecure.android.fragments.settings.SwitchPushProviderFragment;
import com.lorsatix.cybersecure.android.uat.R;

import host.HostRunner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Locale;

import support.BackendRule;

import vtap.VTapManager;

/** Each settings screen opens from the settings list of a logged-in app and does its job. */
@RunWith(HostRunner.class)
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

    /** The PIN the app keeps for the token (what the unlock screen checks against). */
    private String storedPin() {
        return ((SharedPreferences) TaggedWrapper.getFallbackInstance(screens.activity).payload).getString("pin", null);
    }

    @Test
    public void newPinMismatchIsRefusedAndTheOldPinStays() {
        changePin(LoggedInApp.PIN, "246813", "246831");
        assertEquals("The new PINs do not match.", screens.waitForDialog());
        assertEquals(LoggedInApp.PIN, storedPin());
    }

    @Test
    public void wrongCurrentPinIsRefused() {
        changePin("999999", "246813", "246813");
        assertEquals("The current PIN is incorrect.", screens.waitForDialog());
        assertEquals(LoggedInApp.PIN, storedPin());
    }

    @Test
    public void testPushIsSentFromThePushProviderScreen() {
        // the push token this device registered with the server (push registration follows the token PIN step)
        backend.server.setPushToken(LoggedInApp.device(backend), "FCM", "fcm-token-1");
        LoggedInApp.storePushType("FCM");

        screens.tap(R.id.btn_switch_push);
        SwitchPushProviderFragment fragment = screens.waitForScreen(SwitchPushProviderFragment.class);
        assertTrue(fragment.currentPushLabel.getText().toString().endsWith("FCM"));
        screens.tap(R.id.btn_sent_push);
        screens.waitFor("test push", () -> backend.server.pushQueues.containsKey("fcm-token-1"));
    }

    @Test
    public void aboutShowsTheAndroidVersionAndTheEnginesTroubleshootingId() {
        screens.tap(R.id.btn_about);
        screens.waitForScreen(AboutFragment.class);
        assertEquals(Build.VERSION.RELEASE + " VANILLA_ICE_CREAM", screens.text(R.id.txt_android_ver));
        VTapInterface engine = (VTapInterface) VTapManager.getInstance(screens.activity).primary;
        assertEquals(engine.getTroubleshootingId().toUpperCase(Locale.ROOT), screens.text(R.id.txt_troubleshooting_id));
    }

    @Test
    public void downloadQrLinkOpensTheDownloadPage() {
        screens.tap(R.id.btn_QR);
        screens.waitForScreen(DownloadQRFragment.class);
        screens.tap(R.id.img_qr);
        Intent page = shadowOf(screens.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(screens.text(R.id.lbl_url), page.getDataString());
    }

    @Test
    public void faqOpensTheFaqPage() {
        screens.tap(R.id.btn_faq);
        Intent page = shadowOf(screens.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().endsWith("/faq.html"));
    }
}

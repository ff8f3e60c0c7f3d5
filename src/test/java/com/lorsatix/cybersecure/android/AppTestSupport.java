package com.lorsatix.cybersecure.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.FcmTokenFetcher;
import app.security2.KeyManager2;

import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;

import host.keystore.AndroidKeyStoreStandIn;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import provider.AppContextProvider;
import vtap.VTapManager;

/** What the app's tests share: a fresh process state per test, and waiting for the backend's replies. */
public final class AppTestSupport {

    /** Clears the process-wide state the app keeps in statics, as a new app process would have it. */
    public static Application freshApp() {
        AndroidKeyStoreStandIn.install();
        GeneralPreferences.instance = null;
        TaggedWrapper.sFallbackInstance = null;
        TaggedWrapper.sInstance = null;
        VTapManager.instance = null;
        KeyManager2.keyManager = null;
        FcmTokenFetcher.appContext = null;
        AppContextProvider.context = null;
        BackendClient.ready = false;
        BackendClient.migrating = false;
        BackendClient.challengeInFlight = false;
        BackendClient.debugMode = false;
        BackendClient.instance.lastChallengeTime = null;
        BackendClient.instance.context = null;
        BackendClient.instance.httpClient.removeAllHeaders();
        LaunchActivity.compatibilityChecked = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        return app;
    }

    /** Runs the main looper (where replies are delivered) until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message of the alert on screen, or null. */
    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : String.valueOf(message.getText());
    }
}

package com.lorsatix.cybersecure.android.fragments.provisioning;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.AppTestSupport;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.uat.R;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import host.keystore.AndroidKeyStoreStandIn;
import vtap.VTapManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the login activity's provisioning screens the way a user does, waiting for the server's replies. */
final class ProvisionScreens {
    final LoginActivity activity;

    private ProvisionScreens(LoginActivity activity) {
        this.activity = activity;
    }

    static ProvisionScreens start() {
        // The key store provider of an earlier test may come from another sandbox's class loader.
        java.security.Security.removeProvider("AndroidKeyStore");
        AndroidKeyStoreStandIn.install();
        // A fresh install: nothing kept from an earlier test in this process.
        TaggedWrapper.sFallbackInstance = null;
        VTapManager.instance = null;
        BackendClient.instance.context = null;
        BackendClient.instance.lastChallengeTime = null;
        BackendClient.instance.httpClient.removeHeader("Authorization");
        // The permissions the login screen asks for are granted, and the overlay question was answered.
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.POST_NOTIFICATIONS);
        application.getSharedPreferences("general", 0).edit().putBoolean("cdot", true).commit();
        ProvisionScreens screens = new ProvisionScreens(Robolectric.buildActivity(LoginActivity.class).setup().get());
        screens.settle();
        return screens;
    }

    Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_login);
    }

    void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    void tap(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }

    /** Runs what the main thread has queued, including replies the server has already sent. */
    void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void waitFor(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, () -> "; screen is " + current(), condition);
    }

    /** The message of the dialog on top, or null when none shows. */
    static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Logs in on the first screen and waits for phone verification. */
    ProvisionPhoneVerificationFragment logIn(String username, String password) {
        waitForScreen(ProvisionFragment.class);
        type(R.id.in_username, username);
        type(R.id.in_password, password);
        tap(R.id.btn_submit);
        return waitForScreen(ProvisionPhoneVerificationFragment.class);
    }

    /** Gives the mobile number and waits for the SMS code screen. */
    Provision2FAFragment verifyPhone(String phoneNumber) {
        type(R.id.in_phone_digits, phoneNumber);
        tap(R.id.btn_verify);
        return waitForScreen(Provision2FAFragment.class);
    }

    <T extends Fragment> T waitForScreen(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(current()) && current().getView() != null);
        return type.cast(current());
    }
}

package com.lorsatix.cybersecure.android.settings;

import com.lorsatix.cybersecure.android.AppTestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.FcmTokenFetcher;
import app.security2.KeyManager2;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.CyberSecure;
import com.lorsatix.cybersecure.android.LaunchActivity;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import crypto.CryptoHelper;

import host.keystore.AndroidKeyStoreStandIn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import provider.AppContextProvider;

import support.BackendRule;

import vtap.VTapManager;

/**
 * alice's app as the login path leaves it: logged in on the backend with this device's keys (what the username
 * and SMS screens send), the session and the PIN stored as those screens store them, the token provisioned by the
 * token screen, and MainActivity started the way that screen starts it.
 */
final class LoggedInApp {
    static final String USER = "alice";
    static final String PIN = "135790";

    private LoggedInApp() {
    }

    /** A new app process: the state the app keeps in statics cleared. */
    static Application freshApp() {
        AndroidKeyStoreStandIn.install();
        GeneralPreferences.instance = null;
        TaggedWrapper.sFallbackInstance = null;
        TaggedWrapper.sInstance = null;
        VTapManager.instance = null;
        KeyManager2.keyManager = null;
        FcmTokenFetcher.appContext = null;
        AppContextProvider.context = null;
        BackendClient.ready = false;
        BackendClient.instance.lastChallengeTime = null;
        BackendClient.instance.httpClient.removeAllHeaders();
        LaunchActivity.compatibilityChecked = false;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    static Screens open(BackendRule backend) throws Exception {
        Application app = freshApp();
        Intent main = AppTestSupport.loggedIn(backend, app);
        return new Screens(Robolectric.buildActivity(MainActivity.class, main).setup().get(), R.id.frag_main);
    }

    private static Intent waitForMain(Screens screens) {
        Intent[] next = new Intent[1];
        screens.waitFor("MainActivity started", () -> {
            Intent intent = shadowOf(screens.activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && MainActivity.class.getName().equals(intent.getComponent().getClassName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Starts the app again, as after a restart, and logs in on the unlock screen with the PIN. */
    static void unlock(String pin) {
        Screens login = new Screens(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.frag_login);
        login.waitForScreen(UnlockFragment.class);
        login.type(R.id.in_pin, pin);
        login.tap(R.id.btn_login);
        waitForMain(login);
    }

    /** The push provider this install registered with, as the app keeps it. */
    static void storePushType(String type) {
        TaggedWrapper wrapper = TaggedWrapper.getFallbackInstance(RuntimeEnvironment.getApplication());
        ((SharedPreferences) wrapper.payload).edit().putString("pushType", type).commit();
    }

    static JSONObject call(String name, JSONObject body, String[] authorization) throws Exception {
        return AppTestSupport.call(name, body, authorization);
    }
}

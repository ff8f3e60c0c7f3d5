package com.lorsatix.cybersecure.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.FcmTokenFetcher;
import app.security2.KeyManager2;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.services.NotificationPollingService;
import com.lorsatix.cybersecure.android.uat.R;

import crypto.CryptoHelper;

import host.keystore.AndroidKeyStoreStandIn;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import provider.AppContextProvider;
import support.BackendRule;
import vtap.VTapManager;

/** What the app's tests share: a fresh process state per test, and waiting for the backend's replies. */
public final class AppTestSupport {

    /** Clears the process-wide state the app keeps in statics, as a new app process would have it. */
    public static Application freshApp() {
        AndroidKeyStoreStandIn.install();
        GeneralPreferences.instance = null;
        // The engine keeps the previous test's Application (files dir, preferences, loaded tokens) in statics:
        // stop it as the app's end does, then drop what a new process would not have.
        if (VTapManager.instance != null) {
            ((VTapInterface) VTapManager.instance.primary).onDestroy();
        }
        if (com.caldefen.android.vguard.VGuardFactory.getInstance() != null) {
            com.caldefen.android.vguard.VGuardFactory.getInstance().destroy();
        }
        clearStatic("com.caldefen.android.vtap.VTapCore", "instance", null);
        clearStatic("com.caldefen.android.vtap.OtpTokenHelper", "loaded", false);
        clearStatic("com.caldefen.android.vtap.PkiTokenHelper", "loaded", false);
        clearStatic("com.caldefen.android.ConfigStore", "sInstance", null);
        // the in-process broadcasts still reach the receivers of the previous test's activities
        clearStatic("androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance", null);
        clearStatic("com.caldefen.android.internal.vguard.secure.preference.SecurePreferences", "instance",
                new java.util.concurrent.atomic.AtomicReference<>());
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
        // a request of the previous test may still hold the request permit while it waits for its round
        BackendClient.requestPermits.drainPermits();
        BackendClient.requestPermits.release();
        LaunchActivity.compatibilityChecked = false;
        // the previous test's push request, which a request made in the same second would repeat
        NotificationPollingService.lastRequestTimestamp = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        ShadowSettings.setCanDrawOverlays(true);
        return app;
    }

    private static void clearStatic(String className, String field, Object value) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            if (java.lang.reflect.Modifier.isFinal(f.getModifiers())) {
                ((java.util.concurrent.atomic.AtomicReference<?>) f.get(null)).set(null);
            } else {
                f.set(null, value);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (where replies are delivered) until the condition holds, at most 20 s. */
    public static void waitFor(BooleanSupplier condition) {
        waitFor("condition", () -> "", condition);
    }

    /** The test helpers' one waiting loop: as waitFor, failing with what was awaited and the screen's state. */
    public static void waitFor(String what, Supplier<String> state, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + state.get());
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

    public static final String USER = "alice";
    public static final String PIN = "135790";

    /**
     * alice logged in on the backend with this device's keys (what the username, SMS and QR screens send), the
     * session and the PIN stored as those screens store them, then the app started (LaunchActivity, which sets the engine up, then LoginActivity's token screen) until
     * the backend's token is loaded into the engine. The token screen's next step, setting the token PIN, stops at
     * the engine's PIN rule, a hidden string (README); so the intent returned is the one the unlock starts
     * MainActivity with.
     */
    public static Intent loggedIn(BackendRule backend, Application app) throws Exception {
        VTapManager manager = VTapManager.getInstance(app);
        String troubleshootingId = ((VTapInterface) manager.primary).getTroubleshootingId();
        JSONObject publicKey = call("GET_PUBLIC_KEY", null, null);
        String random = publicKey.getString("random");
        String authId = random.substring(0, 35).replace("/", "").replace("+", "");
        call("REQUEST_AUTH_CODE", new JSONObject().put("username", USER).put("authId", authId).put("phoneNumber", "91234567"), null);
        JSONObject login = new JSONObject()
                .put("username", USER)
                .put("password", BackendClient.rsaEncrypt(publicKey.getString("base64PublicKey"), "Passw0rd! " + random))
                .put("authId", authId)
                .put("verificationCode", backend.server.lastSmsCode(USER))
                .put("dfp", manager.getDeviceFingerprint())
                .put("base64ECPublicKey", Base64.encodeToString(CryptoHelper.forId(troubleshootingId).publicKey.getEncoded(), Base64.NO_WRAP))
                .put("base64EncDecPublicKey", KeyManager2.getKeyManager(app).publicKeyBase64)
                .put("otp_type", "SMS");
        String[] authorization = new String[1];
        call("LOGIN", login, authorization);
        TaggedWrapper.getFallbackInstance(app).saveToken(authorization[0]);
        BackendClient.instance.addHeader("Authorization", authorization[0]);
        ((SharedPreferences) TaggedWrapper.getFallbackInstance(app).payload).edit().putString("pin", PIN).commit();

        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor("the launch screen's next screen", () -> " (status: " + ((TextView) launch.findViewById(R.id.lbl_status)).getText() + ")",
                () -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        org.robolectric.android.controller.ActivityController<LoginActivity> loginScreen =
                Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
        waitFor("the token provisioned", () -> " (request permits free: " + BackendClient.requestPermits.availablePermits()
                + ", requests waiting: " + BackendClient.requestPermits.getQueueLength() + ", alert: " + alertMessage() + ")",
                () -> ((VTapInterface) manager.primary).isProvisioningDone());
        launch.finish();
        // leaves the front as the next screen comes up (its threat receivers are unregistered then)
        loginScreen.pause();
        loginScreen.get().finish();
        ((CyberSecure) app).pollingEnabled = true;
        return new Intent(app, MainActivity.class);
    }

    /** A request to the backend as another client (the web portal, another screen) sends it. */
    public static JSONObject call(String name, JSONObject body, String[] authorization) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(System.getProperty(BackendRule.URL_PROPERTY) + "api/" + name))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body.toString()));
        HttpResponse<String> response = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        if (authorization != null) {
            authorization[0] = response.headers().firstValue("Authorization").orElse(null);
        }
        return new JSONObject(response.body());
    }
}

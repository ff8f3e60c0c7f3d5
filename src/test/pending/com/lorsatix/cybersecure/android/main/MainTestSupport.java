package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.freshApp;
import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.KeyManager2;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.CyberSecure;
import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.MainActivity;

import crypto.CryptoHelper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import support.BackendRule;
import vtap.VTapManager;

/** A provisioned, logged-in alice, as the login path leaves the app, for the main screens' tests. */
final class MainTestSupport {
    static final String USER = "alice";
    static final String PIN = "135790";

    final BackendRule backend;
    final Application app;

    MainTestSupport(BackendRule backend) {
        this.backend = backend;
        this.app = freshApp();
    }

    /**
     * Logs alice in on the backend with this device's keys (what the username and SMS screens do), stores the
     * session and the PIN as the PIN screen does, then lets the token screen provision the token; the app is
     * then where an unlock leaves it.
     */
    Intent provisionAndLogIn() throws Exception {
        VTapManager manager = VTapManager.getInstance(app);
        String troubleshootingId = ((VTapInterface) manager.primary).getTroubleshootingId();
        JSONObject publicKey = call("GET_PUBLIC_KEY", null, null);
        String random = publicKey.getString("random");
        String authId = random.substring(0, 35).replace("/", "").replace("+", "");
        call("REQUEST_AUTH_CODE", new JSONObject().put("username", USER).put("authId", authId).put("phoneNumber", "4567"), null);
        String password = BackendClient.rsaEncrypt(publicKey.getString("base64PublicKey"), "Passw0rd! " + random);
        JSONObject login = new JSONObject()
                .put("username", USER).put("password", password).put("authId", authId)
                .put("verificationCode", backend.server.lastSmsCode(USER))
                .put("dfp", manager.getDeviceFingerprint())
                .put("base64ECPublicKey", Base64.encodeToString(CryptoHelper.forId(troubleshootingId).publicKey.getEncoded(), Base64.NO_WRAP))
                .put("base64EncDecPublicKey", KeyManager2.getKeyManager(app).publicKeyBase64)
                .put("otp_type", "SMS");
        String[] authorization = new String[1];
        call("LOGIN", login, authorization);
        TaggedWrapper.getFallbackInstance(app).saveToken(authorization[0]);
        BackendClient.instance.addHeader("Authorization", authorization[0]);
        ((android.content.SharedPreferences) TaggedWrapper.getFallbackInstance(app).payload).edit().putString("pin", PIN).commit();

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        activity.finish();
        ((CyberSecure) app).pollingEnabled = true;
        return next[0];
    }

    /** MainActivity started as the unlock starts it, shown. */
    ActivityController<MainActivity> startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    JSONObject call(String name, JSONObject body, String[] authorization) throws Exception {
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

package com.lorsatix.cybersecure.android;

import static com.lorsatix.cybersecure.android.AppTestSupport.alertMessage;
import static com.lorsatix.cybersecure.android.AppTestSupport.freshApp;
import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.security.TaggedWrapper;
import app.security2.BackendClient;
import app.security2.KeyManager2;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.uat.R;

import crypto.CryptoHelper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;
import vtap.VTapManager;

/** J5 setting the PIN, J6 token provisioning, J9 unlocking with the PIN. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
    private static final String PIN = "135790";

    @Rule public final BackendRule backend = new BackendRule();
    private Application app;

    @Before
    public void setUp() {
        app = freshApp();
    }

    @Test
    public void pinIsSetAndProvisioningStarts() {
        TaggedWrapper.getFallbackInstance(app).saveToken("session");
        app.getSharedPreferences("general", Context.MODE_PRIVATE).edit().putBoolean("isQRVerified", true).commit();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> current(activity) instanceof ProvisionPinFragment);

        ((EditText) activity.findViewById(R.id.in_pin)).setText(PIN);
        ((EditText) activity.findViewById(R.id.in_pin_reenter)).setText("135791");
        activity.findViewById(R.id.btn_register_pin_app).performClick();
        assertEquals(activity.getString(R.string.not_match), alertMessage());
        assertNull(TaggedWrapper.getFallbackInstance(app).getStoredPin());

        ((EditText) activity.findViewById(R.id.in_pin_reenter)).setText(PIN);
        ((CheckBox) activity.findViewById(R.id.in_enable_fingerprint)).setChecked(false);
        activity.findViewById(R.id.btn_register_pin_app).performClick();
        waitFor(() -> current(activity) instanceof ProvisionTokenFragment);
        assertEquals(PIN, TaggedWrapper.getFallbackInstance(app).getStoredPin());
    }

    @Test
    public void tokenProvisioningReachesMainActivity() throws Exception {
        Intent next = provision();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(((VTapInterface) VTapManager.getInstance(app).primary).isProvisioningDone());
    }

    @Test
    public void unlockWithTheRightPin() throws Exception {
        provision();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> current(activity) instanceof UnlockFragment);

        ((EditText) activity.findViewById(R.id.in_pin)).setText(PIN);
        activity.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPinIsRefusedWithTheAppsMessage() throws Exception {
        provision();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> current(activity) instanceof UnlockFragment);

        EditText pin = activity.findViewById(R.id.in_pin);
        pin.setText("999999");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.invalid_pin), alertMessage());
        assertEquals("", pin.getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Fragment current(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frag_login);
    }

    /**
     * Logs alice in on the backend with this device's keys (what the username, SMS and QR screens do), stores the
     * session and the PIN as the PIN screen does, then runs the token screen from LoginActivity until it moves on.
     */
    private Intent provision() throws Exception {
        VTapManager manager = VTapManager.getInstance(app);
        String troubleshootingId = ((VTapInterface) manager.primary).getTroubleshootingId();
        JSONObject publicKey = call("GET_PUBLIC_KEY", null, null);
        String random = publicKey.getString("random");
        String authId = random.substring(0, 35).replace("/", "").replace("+", "");
        call("REQUEST_AUTH_CODE", new JSONObject().put("username", "alice").put("authId", authId).put("phoneNumber", "91234567"), null);
        String password = BackendClient.rsaEncrypt(publicKey.getString("base64PublicKey"), "Passw0rd! " + random);
        JSONObject login = new JSONObject()
                .put("username", "alice").put("password", password).put("authId", authId)
                .put("verificationCode", backend.server.lastSmsCode("alice"))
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
        return next[0];
    }

    private JSONObject call(String name, JSONObject body, String[] authorization) throws Exception {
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

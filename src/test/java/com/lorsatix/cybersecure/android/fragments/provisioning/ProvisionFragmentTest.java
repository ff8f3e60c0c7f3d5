package com.lorsatix.cybersecure.android.fragments.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import support.BackendRule;

/** Provisioning starts with the username and password. */
@RunWith(RobolectricTestRunner.class)
public class ProvisionFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void newUserGoesOnToPhoneVerification() {
        ProvisionScreens screens = ProvisionScreens.start();
        ProvisionPhoneVerificationFragment next = screens.logIn(" bob ", "Secret#2024");

        // The username is trimmed; the password only travels encrypted to the server's key.
        assertEquals("bob", next.loginData.username);
        assertFalse(next.loginData.sessionToken.contains("Secret#2024"));
    }

    @Test
    public void userWithAnActiveDeviceIsOfferedTheDeviceTransfer() {
        BackendServer.Device device = new BackendServer.Device();
        device.id = "alice-phone";
        device.username = "alice";
        device.status = "ACTIVE";
        backend.server.devices.put(device.id, device);

        ProvisionScreens screens = ProvisionScreens.start();
        screens.waitForScreen(ProvisionFragment.class);
        screens.type(com.lorsatix.cybersecure.android.uat.R.id.in_username, "alice");
        screens.type(com.lorsatix.cybersecure.android.uat.R.id.in_password, "Passw0rd!");
        screens.tap(com.lorsatix.cybersecure.android.uat.R.id.btn_submit);

        screens.waitForScreen(DeviceTransferSelectionFragment.class);
    }

    @Test
    public void failedLoginRequestLeavesSubmitOnForAnotherTry() {
        // The server fails the login request with an error body.
        JsonObject error = new JsonObject();
        error.addProperty("errorMessage", "Please try again later.");
        backend.server.api.put("DT_LOGIN", call -> new BackendServer.Reply(503, error));

        ProvisionScreens screens = ProvisionScreens.start();
        screens.waitForScreen(ProvisionFragment.class);
        screens.type(com.lorsatix.cybersecure.android.uat.R.id.in_username, "alice");
        screens.type(com.lorsatix.cybersecure.android.uat.R.id.in_password, "Passw0rd!");
        screens.tap(com.lorsatix.cybersecure.android.uat.R.id.btn_submit);

        screens.waitFor("submit on again", () -> screens.activity.findViewById(com.lorsatix.cybersecure.android.uat.R.id.btn_submit).isEnabled());
    }
}

package com.lorsatix.cybersecure.android;

import static com.lorsatix.cybersecure.android.AppTestSupport.alertMessage;
import static com.lorsatix.cybersecure.android.AppTestSupport.freshApp;
import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.security.TaggedWrapper;

import com.caldefen.android.vtap.VTapInterface;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPinFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.fragments.unlock.UnlockFragment;
import com.lorsatix.cybersecure.android.uat.R;



import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;
import vtap.VTapManager;

/** Setting the PIN, token provisioning, unlocking with the PIN. */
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
    public void loginScreenAsksForTheMissingPhoneStatePermission() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void loginScreenAfterAResetStartsProvisioningAgain() {
        TaggedWrapper.getFallbackInstance(app).saveToken("session");
        LaunchActivity.compatibilityChecked = true;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(current(activity) instanceof ProvisionFragment);
        assertNull(TaggedWrapper.getFallbackInstance(app).getStoredToken());
    }

    @Test
    public void tokenProvisioningLoadsTheBackendsToken() throws Exception {
        AppTestSupport.loggedIn(backend, app);
        VTapInterface vtap = (VTapInterface) VTapManager.getInstance(app).primary;
        assertTrue(vtap.isProvisioningDone());
        assertEquals(VTapInterface.TokenType.OTP, vtap.getTokenType(vtap.getTokenSerial()));
    }

    @Test
    public void wrongPinIsRefusedWithTheAppsMessage() throws Exception {
        AppTestSupport.loggedIn(backend, app);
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
}

package com.lorsatix.cybersecure.android.fragments.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsatix.cybersecure.android.uat.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.BackendRule;

/** The mobile number brings an SMS code, and the code lets the user on to the QR verification. */
@RunWith(RobolectricTestRunner.class)
public class Provision2FAFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void smsCodeIsAcceptedAndLeadsToQrVerification() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("bob", "Secret#2024");
        screens.verifyPhone("+6598765432");

        screens.type(R.id.in_otp, backend.server.lastSmsCode("bob"));
        screens.tap(R.id.btn_submit);

        // bob has no personal e-mail: the QR goes to his company address without asking.
        screens.waitForScreen(ProvisionQRVerificationFragment.class);
        // the server's handlers change its lists under its lock while the app's requests run
        screens.waitFor("the session", () -> {
            synchronized (backend.server) {
                return backend.server.sessions.values().stream().anyMatch(s -> s.username.equals("bob") && s.smsVerified);
            }
        });
        screens.waitFor("the QR e-mail", () -> backend.server.lastQrContent("bob") != null);
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("bob", "Secret#2024");
        Provision2FAFragment otpScreen = screens.verifyPhone("+6598765432");
        String sent = backend.server.lastSmsCode("bob");

        screens.type(R.id.in_otp, sent.equals("111111") ? "222222" : "111111");
        screens.tap(R.id.btn_submit);

        screens.waitFor("the refusal", () -> ProvisionScreens.dialogMessage() != null);
        assertEquals("The verification code is not valid.", ProvisionScreens.dialogMessage());
        assertTrue(backend.server.sessions.isEmpty());
        assertTrue(screens.current() == otpScreen);
    }

    @Test
    public void shortCodeIsNotSent() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("bob", "Secret#2024");
        screens.verifyPhone("+6598765432");
        int calls = backend.server.codes.size();

        screens.type(R.id.in_otp, "12345");
        screens.tap(R.id.btn_submit);

        assertEquals(screens.activity.getString(R.string.pin_length_incorrect), ProvisionScreens.dialogMessage());
        assertFalse(backend.server.codes.stream().anyMatch(c -> c.used));
        assertEquals(calls, backend.server.codes.size());
    }

    @Test
    public void resendBringsANewCodeThatIsAccepted() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("bob", "Secret#2024");
        screens.verifyPhone("+6598765432");
        String first = backend.server.lastSmsCode("bob");

        screens.tap(R.id.btn_resend_otp);
        assertFalse(screens.activity.findViewById(R.id.btn_resend_otp).isEnabled());
        screens.waitFor("the second SMS", () -> backend.server.codes.size() == 2);
        String second = backend.server.lastSmsCode("bob");

        screens.type(R.id.in_otp, second);
        screens.tap(R.id.btn_submit);
        screens.waitForScreen(ProvisionQRVerificationFragment.class);
        synchronized (backend.server) {
            assertTrue(backend.server.codes.stream().anyMatch(c -> c.code.equals(second) && c.used));
            assertTrue(backend.server.codes.stream().anyMatch(c -> c.code.equals(first) && !c.used));
        }
    }

    @Test
    public void wrongMobileNumberIsRefused() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("bob", "Secret#2024");

        screens.type(R.id.in_phone_digits, "+6511112222");
        screens.tap(R.id.btn_verify);

        screens.waitFor("the refusal", () -> ProvisionScreens.dialogMessage() != null);
        assertEquals("The mobile number does not match our records.", ProvisionScreens.dialogMessage());
        screens.waitForScreen(ProvisionFragment.class);
        assertTrue(backend.server.codes.isEmpty());
    }
}

package com.lorsatix.cybersecure.android.fragments.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.RadioButton;

import com.lorsatix.cybersecure.android.uat.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import api.responses.ApiResponseHandler;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import support.BackendRule;

/** The verification QR is e-mailed, and its image is read from the gallery. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProvisionQRScanFragmentTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    /** alice, who has a personal e-mail, up to the screen that says where the QR went. */
    private ProvisionScreens mailQrToPersonalAddress() {
        ProvisionScreens screens = ProvisionScreens.start();
        screens.logIn("alice", "Passw0rd!");
        screens.verifyPhone("+6591234567");
        screens.type(R.id.in_otp, backend.server.lastSmsCode("alice"));
        screens.tap(R.id.btn_submit);
        screens.waitForScreen(ProvisionSelectMailFragment.class);
        ((RadioButton) screens.activity.findViewById(R.id.radio_personal)).setChecked(true);
        screens.tap(R.id.btn_qr_mail);
        screens.waitForScreen(ProvisionQRVerificationFragment.class);
        screens.waitFor("the QR e-mail", () -> backend.server.lastQrContent("alice") != null);
        return screens;
    }

    @Test
    public void qrImageFromTheMailIsReadAndChecked() {
        ProvisionScreens screens = mailQrToPersonalAddress();
        assertTrue(backend.server.deliveries.stream().anyMatch(d -> d.kind.equals("EMAIL") && d.to.equals("alice.tan@mail.example")));

        screens.tap(R.id.btn_qr_scan);
        screens.waitForScreen(ProvisionQRScanFragment.class);
        screens.tap(R.id.btn_upload);
        Intent pick = shadowOf(screens.activity).peekNextStartedActivityForResult().intent;
        File image = new File(System.getProperty("java.io.tmpdir"), "cybersecure-qr-alice.png");
        shadowOf(screens.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        screens.settle();

        // zxing finds the code in the image; the app then checks the code's text (see the report:
        // the part it cuts out of the text is a hidden string, so no QR passes this check).
        screens.waitForScreen(ProvisionQRVerificationFragment.class);
        assertEquals("QR code is not recognised", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredQrCodeIsRefused() throws Exception {
        ProvisionScreens screens = mailQrToPersonalAddress();
        screens.tap(R.id.btn_qr_scan);
        ProvisionQRScanFragment scanScreen = screens.waitForScreen(ProvisionQRScanFragment.class);
        String content = backend.server.lastQrContent("alice");
        backend.server.advanceClock(601);

        // What the scan screen sends for a QR it accepts, with the code from the expired QR.
        JSONObject login = new JSONObject();
        login.put("username", scanScreen.loginData.username);
        login.put("password", scanScreen.loginData.sessionToken);
        login.put("authId", scanScreen.loginData.authId);
        login.put("verificationCode", content.substring(content.indexOf("code=") + 5));
        BackendClient.instance.sendRequest(screens.activity, ApiEndpoint.LOGIN, login, new ApiResponseHandler(5, scanScreen));

        screens.waitForScreen(ProvisionQRVerificationFragment.class);
        assertEquals("The verification code has expired. Please request a new one.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.server.sessions.values().stream().noneMatch(s -> s.qrVerified));
    }
}

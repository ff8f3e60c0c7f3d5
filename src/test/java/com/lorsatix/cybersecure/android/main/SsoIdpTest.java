package com.lorsatix.cybersecure.android.main;

import static com.lorsatix.cybersecure.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorsatix.cybersecure.android.IDPActivity;
import com.lorsatix.cybersecure.android.SSOActivity;
import com.lorsatix.cybersecure.android.uat.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.responses.ApiResponseHandler;
import support.BackendRule;

/** Single sign-on with the OTP, IdP approval. */
@RunWith(RobolectricTestRunner.class)
public class SsoIdpTest {
    private static final String CALLBACK = "https://payroll.example/return";

    @Rule public final BackendRule backend = new BackendRule();
    private MainTestSupport support;

    @Before
    public void logIn() throws Exception {
        support = new MainTestSupport(backend);
        support.provisionAndLogIn();
    }

    /**
     * The SSO answer carries the token's OTP, whose format string is a hidden string (the engine's OTP reads as its
     * digit count), so an SSO can't be completed here (README); its refusal of a request that expired still runs.
     */
    @Test
    public void expiredSingleSignOnRequestIsRefused() {
        String ref = backend.server.createAuthRequest(MainTestSupport.USER, "SSO", "Payroll", null, CALLBACK);
        backend.server.advanceClock(Long.parseLong(backend.server.settings.get("validity.authRequest")) + 1);
        // Another app opens the SSO screen with the request it holds.
        Intent intent = new Intent(support.app, SSOActivity.class)
                .putExtra("referenceNo", ref).putExtra("appName", "Payroll").putExtra("callbackLink", CALLBACK);
        SSOActivity activity = Robolectric.buildActivity(SSOActivity.class, intent).setup().get();
        TextView result = activity.findViewById(R.id.lbl_result);
        waitFor(() -> activity.getString(R.string.authentication_failed).contentEquals(result.getText()));
        assertEquals("This request has expired.", ((TextView) activity.findViewById(R.id.lbl_result_desc)).getText().toString());
        assertEquals("EXPIRED", backend.server.authRequests.get(ref).state);
    }

    @Test
    public void idpRequestIsApprovedAndReturnsToTheApp() {
        String ref = backend.server.createAuthRequest(MainTestSupport.USER, "IDP", "Payroll", null, CALLBACK);
        // The extras LaunchActivity takes from the deep link.
        Intent intent = new Intent(support.app, IDPActivity.class)
                .putExtra("referenceNo", ref).putExtra("appName", "Payroll").putExtra("callbackLink", CALLBACK);
        IDPActivity activity = Robolectric.buildActivity(IDPActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_idp_yes).isEnabled());
        assertEquals("Payroll", ((TextView) activity.findViewById(R.id.lbl_app)).getText().toString());

        activity.findViewById(R.id.btn_idp_yes).performClick();
        Intent[] opened = new Intent[1];
        waitFor(() -> (opened[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertEquals(CALLBACK, opened[0].getDataString());
        assertEquals("APPROVED", backend.server.authRequests.get(ref).state);
    }

    @Test
    public void pendingIdpRequestWithoutAnExpiryCanBeAnswered() throws Exception {
        String ref = backend.server.createAuthRequest(MainTestSupport.USER, "IDP", "Payroll", null, CALLBACK);
        Intent intent = new Intent(support.app, IDPActivity.class).putExtra("referenceNo", ref).putExtra("appName", "Payroll");
        IDPActivity activity = Robolectric.buildActivity(IDPActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_idp_yes).isEnabled());
        activity.setButtonsEnabled(false);

        // A server that leaves isExpired out of a pending request's details.
        new ApiResponseHandler(0, activity).onSuccess(200, null, new JSONObject()
                .put("status", "PENDING").put("requestTimestamp", "17 Dec 2026 10:00").put("appName", "Payroll"));
        assertTrue(activity.findViewById(R.id.btn_idp_yes).isEnabled());
    }

    @Test
    public void rejectedIdpRequestShowsTheRejection() {
        String ref = backend.server.createAuthRequest(MainTestSupport.USER, "IDP", "Payroll", null, CALLBACK);
        Intent intent = new Intent(support.app, IDPActivity.class).putExtra("referenceNo", ref).putExtra("appName", "Payroll");
        IDPActivity activity = Robolectric.buildActivity(IDPActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.btn_idp_no).isEnabled());
        activity.findViewById(R.id.btn_idp_no).performClick();
        TextView you = activity.findViewById(R.id.lbl_you);
        waitFor(() -> activity.getString(R.string.auth_rejected).contentEquals(you.getText()));
        assertEquals("REJECTED", backend.server.authRequests.get(ref).state);
        assertEquals(activity.getString(R.string.return_to_app, "Payroll"),
                ((TextView) activity.findViewById(R.id.btn_report)).getText().toString());
    }
}

/*
 * Handles the JSON replies of two flows in one class: in mode 0 the target is an IDPActivity
 * answering a push request, otherwise a Provision2FAFragment during provisioning. Failures and
 * non-SUCCESS replies end in showAcknowledgeError or showServerDownError, depending on mode. On
 * SUCCESS, mode 0 either calls openCallback or shows the rejected report. The fragment path parses
 * the challenge into its session and then sends a second request, for an auth code or a QR code,
 * each answered by a Provision2FAResponseHandler. The boolean flag picks between those branches
 * and, for the fragment, whether resend is re-enabled after an error.
 */
package api.responses;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import dialogs.DialogHelper;
import app.provision.callbacks.Provision2FAResponseHandler;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import vtap.VTapManager;
import com.lorsatix.cybersecure.android.IDPActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vtap.VTapInterface;
import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

public final class IdpProvisionResponseHandler extends JsonHttpResponseHandler {
    // The 'mode' field selects the target:
    //   0     = target is an IDPActivity
    //   other = target is a Provision2FAFragment
    public final int mode;
    public final Object target;
    /**
     * Besides re-enabling resend on errors, this flag picks the success branch in both modes:
     * openCallback or the rejected view for mode 0, and requestAuthCode or the QR-code request for
     * the fragment.
     */
    public final boolean resendOnError;

    public IdpProvisionResponseHandler(int mode, Object target, boolean resendOnError) {
        this.mode = mode;
        this.target = target;
        this.resendOnError = resendOnError;
    }

    /**
     * Casts target to IDPActivity, so it is only valid in mode 0. It shows a non-cancelable error
     * alert, calls IDPActivity.showAuthExpired, then re-enables the buttons that
     * IdpButtonClickListener disabled, so the user can answer again.
     */
    public void showAcknowledgeError() {
        IDPActivity activity = (IDPActivity) target;
        DialogHelper dialogHelper = activity.dialogHelper;
        IDPActivity selfActivity = activity.selfActivity;
        String title = activity.getString(R.string.error);
        String message = activity.getString(R.string.alert_acknowledge_failed);
        Boolean cancelable = Boolean.FALSE;
        // getClass() only forces a NullPointerException if the helper is null; showAlert itself is
        // static.
        dialogHelper.getClass();
        DialogHelper.showAlert(selfActivity, title, message, cancelable, null);
        IDPActivity.showAuthExpired(activity);
        activity.setButtonsEnabled(true);

    }

    /**
     * Only valid when target is a Provision2FAFragment; the alert is attached to the fragment's
     * host activity.
     */
    public void showServerDownError() {
        Provision2FAFragment fragment = (Provision2FAFragment) target;
        DialogHelper dialogHelper = fragment.alertHelper;
        FragmentActivity activity = fragment.getActivity();
        String title = fragment.getString(R.string.error);
        String message = fragment.getString(R.string.alert_server_down_msg);
        Boolean cancelable = Boolean.FALSE;
        dialogHelper.getClass();
        DialogHelper.showAlert(activity, title, message, cancelable, null);
        if (resendOnError) {
            fragment.setResendEnabled(true);
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject response) {
        // Both failure overloads route the same way, so a JSON error body and a plain-text one
        // produce the same alert.
        switch (mode) {
            case 0:
                if (response != null) {
                    response.toString();
                }
                showAcknowledgeError();
                return;
            default:
                showServerDownError();
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        switch (mode) {
            case 0:
                showAcknowledgeError();
                return;
            default:
                showServerDownError();
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            switch (mode) {
                case 0:
                    response.toString();
                    // The status check ignores case, so 'success' also passes; a reply with no
                    // status field is treated like a failed one.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // message is optional; without it the activity keeps its previous message,
                        // and that older text is what lbl_info shows below.
                        if (response.has("message")) {
                            ((IDPActivity) target).message = response.getString("message");
                        }
                        IDPActivity idp = (IDPActivity) target;
                        if (resendOnError) {
                            int i = IDPActivity.DEFAULT_INT;
                            idp.openCallback();
                        } else {
                            int i = IDPActivity.DEFAULT_INT;
                            idp.configureReportView();
                            ((ImageView) idp.findViewById(R.id.img_push)).setImageResource(R.drawable.ic_push_rejected);
                            TextView textView = (TextView) idp.findViewById(R.id.lbl_you);
                            TextView textView2 = (TextView) idp.findViewById(R.id.lbl_info);
                            textView.setText(R.string.auth_rejected);
                            textView2.setText(idp.message);
                        }
                    } else if (response.has("errorMessage")) {
                        response.getString("errorMessage");
                        IDPActivity activity = (IDPActivity) target;
                        DialogHelper dialogHelper = activity.dialogHelper;
                        IDPActivity selfActivity = activity.selfActivity;
                        String title = activity.getString(R.string.error);
                        String message = response.getString("errorMessage");
                        Boolean cancelable = Boolean.FALSE;
                        dialogHelper.getClass();
                        DialogHelper.showAlert(selfActivity, title, message, cancelable, null);
                        activity.setButtonsEnabled(true);
                    } else {
                        showAcknowledgeError();
                    }
                    return;
                default:
                    Provision2FAFragment provision2FAFragment = (Provision2FAFragment) target;
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // parseChallenge runs first, so authId below comes from
                        // this response.
                        provision2FAFragment.session.parseChallenge(response);
                        AuthViewModel authViewModel = provision2FAFragment.session;
                        if (resendOnError) {
                            // Mode 0 of Provision2FAResponseHandler handles the auth-code reply;
                            // the QR request below uses mode 2.
                            authViewModel.requestAuthCode(provision2FAFragment.getActivity(), new Provision2FAResponseHandler(provision2FAFragment, 0));
                        } else if (!provision2FAFragment.activity.personalEmail.equals("true")) {
                            // With a personal e-mail, ProvisionSelectMailFragment sends this request
                            // with the address the user picks.
                            String troubleshootingId = ((VTapInterface) VTapManager.getInstance(provision2FAFragment.activity).primary).getTroubleshootingId();
                            JSONObject qrCodeRequest = new JSONObject();
                            qrCodeRequest.put("username", authViewModel.username);
                            qrCodeRequest.put("authId", authViewModel.authId);
                            qrCodeRequest.put("tid", troubleshootingId);
                            qrCodeRequest.put("deepLink", provision2FAFragment.activity.getPackageName() + "://qrcode?tid=" + troubleshootingId);
                            // On this branch personalEmail is never exactly 'true', so the string
                            // sent is whatever other value the activity holds.
                            qrCodeRequest.put("sendTopersonalEmail", provision2FAFragment.activity.personalEmail);
                            BackendClient.instance.sendRequest(provision2FAFragment.activity, ApiEndpoint.REQUEST_QR_CODE, qrCodeRequest, new Provision2FAResponseHandler(provision2FAFragment, 2));
                        }
                    } else {
                        showServerDownError();
                    }
                    return;
            }
        } catch (Throwable th) {
            // A JSONException from getString or put leaves this callback unwrapped through
            // sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

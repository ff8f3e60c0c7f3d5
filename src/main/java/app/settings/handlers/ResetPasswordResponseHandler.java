/*
 * Handles the two replies of the change-password exchange, with the step chosen by type. Type 0
 * receives a public key and a random value, encrypts the re-entered password with them, adds a new
 * OTP and the date of birth, and sends CHANGE_PASSWORD with a new handler of type 1. Any non-zero
 * type turns the final reply into a success or error alert. Errors at type 0 show an alert with a
 * DispatchRunnable. Errors at other types use a ResetPasswordCompleteRunnable, which re-enables
 * the form.
 */
package app.settings.handlers;

import android.widget.EditText;

import app.dialogs.DialogDismissRunnable;
import app.provision.callbacks.DispatchRunnable;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import vtap.VTapManager;

import com.lorsatix.cybersecure.android.fragments.settings.ResetPasswordFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/** Response handler class for API change password request */
public final class ResetPasswordResponseHandler extends JsonHttpResponseHandler {
    public final ResetPasswordFragment fragment;
    /**
     * 0 marks the key-exchange reply and any other value the final reply. The same value also
     * steers both failure callbacks.
     */
    public final int type;

    public ResetPasswordResponseHandler(ResetPasswordFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            switch (type) {
                case 0 -> {
                    // getString throws if either field is missing. The catch below handles it
                    // like a failed request.
                    String publicKeyBase64 = response.getString("base64PublicKey");
                    String random = response.getString("random");
                    VTapManager vTapManager = VTapManager.getInstance(fragment.getContext());
                    JSONObject params = new JSONObject();
                    // OTPs are generated before they are read, and only the first one is sent.
                    vTapManager.generateOtps();
                    params.put("otp", vTapManager.getOtps().get(0));

                    // Both fields are read from views found through the activity, so the fragment
                    // must still be attached. Otherwise getActivity() is null, and the catch below
                    // rethrows the NullPointerException unchanged.
                    EditText reenter_password =
                            (EditText) fragment.getActivity().findViewById(R.id.in_password_reenter);
                    EditText dob = (EditText) fragment.getActivity().findViewById(R.id.lbl_dob);

                    // The plaintext is the password, a space, then the server's random value.
                    // Example: password abc and random r1 encrypt "abc r1".
                    String encryptedPassword =
                            BackendClient.rsaEncrypt(
                                    publicKeyBase64, reenter_password.getText().toString() + " " + random);
                    String dateOfBirth = dob.getText().toString();
                    params.put("encryptedPassword", encryptedPassword);
                    params.put("dateOfBirth", dateOfBirth);
                    // The follow-up request gets its own handler of type 1, so its reply lands in
                    // the default branch of this same class.
                    ResetPasswordResponseHandler responseHandler = new ResetPasswordResponseHandler(fragment, 1);
                    BackendClient.instance.sendRequest(fragment.mainActivity, ApiEndpoint.CHANGE_PASSWORD, params, responseHandler);
                }
                default -> {
                    response.toString();
                    boolean hasStatus = response.has("status");
                    // status is compared case-insensitively, and any status other than SUCCESS
                    // falls through to the errorMessage check.
                    if (hasStatus && response.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // The success alert gets a DialogDismissRunnable instead of a
                        // ResetPasswordCompleteRunnable.
                        fragment.uiHelper.showAlert(
                                fragment.mainActivity,
                                fragment.getString(R.string.success),
                                fragment.getString(R.string.alert_change_password),
                                true,
                                new DialogDismissRunnable(1));
                    } else if (response.has("errorMessage")) {
                        String message = response.getString("errorMessage");
                        fragment.uiHelper.showAlert(
                                fragment.mainActivity,
                                fragment.getString(R.string.error),
                                message,
                                false,
                                new ResetPasswordCompleteRunnable(this, 1));
                    } else {
                        fragment.uiHelper.showAlert(
                                fragment.mainActivity,
                                fragment.getString(R.string.error),
                                fragment.getString(R.string.alert_change_password_failed),
                                false,
                                new ResetPasswordCompleteRunnable(this, 0));
                    }
                }
            }
        } catch (JSONException e) {
            // A reply without the expected fields is handled like a failed request.
            onFailure(statusCode, headers, e, (JSONObject) null);
        } catch (Throwable t) {
            // Lets other checked exceptions leave onSuccess, which cannot declare them.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        switch (type) {
            case 0 -> {
                // A failure at the key-exchange step is reported as a server-down alert, whatever
                // the status code.
                fragment.uiHelper.showAlert(
                        fragment.mainActivity,
                        fragment.getString(R.string.error),
                        fragment.getString(R.string.alert_server_down_msg),
                        true,
                        new DispatchRunnable(7, this));
            }
            default -> {
                // The final step reports a generic change-password failure and re-enables the form
                // through type 0.
                fragment.uiHelper.showAlert(
                        fragment.mainActivity,
                        fragment.getString(R.string.error),
                        fragment.getString(R.string.alert_change_password_failed),
                        false,
                        new ResetPasswordCompleteRunnable(this, 0));
            }
        }
    }

    @Override
    public void onFailure(
            int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        switch (type) {
            case 0 -> {
                fragment.uiHelper.showAlert(
                        fragment.mainActivity,
                        fragment.getString(R.string.error),
                        fragment.getString(R.string.alert_server_down_msg),
                        true,
                        new DispatchRunnable(7, this));
            }
            default -> {
                // If errorMessage is absent or errorResponse is null, the generic failure alert
                // is shown and re-enables the form.
                try {
                    errorResponse.getString("errorMessage");
                    String message = errorResponse.getString("errorMessage");
                    fragment.uiHelper.showAlert(
                            fragment.mainActivity,
                            fragment.getString(R.string.error),
                            message,
                            false,
                            new ResetPasswordCompleteRunnable(this, 1));
                } catch (Exception e) {
                    e.toString();
                    // Falls back to the String overload with a null body. Because type is non-zero
                    // here, that overload shows the generic failure alert.
                    onFailure(statusCode, headers, (String) null, throwable);
                }
            }
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}

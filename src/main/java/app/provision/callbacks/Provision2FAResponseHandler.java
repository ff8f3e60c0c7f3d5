/*
 * HTTP response handler for the two-factor step of provisioning; mode selects which request it
 * answers. Mode 0 checks a resend-OTP reply. Mode 1 handles the verification reply: it stores the
 * Authorization token, requests the public key and moves on to the next screen. Any other mode
 * saves a destination address to preferences. A reply succeeds only when its status equals
 * SUCCESS, ignoring case; mode 1 failures show an alert whose action, a
 * NavigateToProvisionRunnable, returns to ProvisionFragment.
 */
package app.provision.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lorsatix.cybersecure.android.LoginActivity;
import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionQRVerificationFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionSelectMailFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.NameValuePair;

import org.json.JSONObject;

import api.responses.IdpProvisionResponseHandler;
import app.security.TaggedWrapper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;

public final class Provision2FAResponseHandler extends JsonHttpResponseHandler {
    public final Provision2FAFragment fragment;
    public final int mode;

    public Provision2FAResponseHandler(Provision2FAFragment fragment, int i) {
        this.mode = i;
        this.fragment = fragment;
    }

    private final void ignoreFailure(int i, Header[] headerArr, String str, Throwable th) {
    }

    /**
     * Shows the resend-OTP error alert with a null action, then re-enables the resend control so
     * the user can try again.
     */
    public void showResendOtpError() {
        this.fragment.alertHelper.showAlert(this.fragment.getActivity(), this.fragment.getString(R.string.error), this.fragment.getString(R.string.alert_error_resend_otp), false, null);
        this.fragment.setResendEnabled(true);
    }

    @Override // com.loopj.android.http.TextHttpResponseHandler
    public final void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        switch (this.mode) {
            case 0:
                Log.e("Provision2FA", String.valueOf(str));
                showResendOtpError();
                return;
            case 1:
                // Mode 1 re-enables submit at once; the alert's runnable mode 2 only navigates
                // back to ProvisionFragment.
                this.fragment.alertHelper.showAlert(this.fragment.getActivity(), this.fragment.getString(R.string.error), this.fragment.getString(R.string.alert_server_down_msg), false, new NavigateToProvisionRunnable(this, 2));
                this.fragment.setSubmitEnabled(true);
                return;
            default:
                return;
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        try {
            switch (this.mode) {
                case 0:
                    // Mode 0 treats a missing status, or any value other than SUCCESS compared
                    // without case, as a failed resend; a successful reply changes nothing on
                    // screen.
                    if (!jSONObject.has("status") || !jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        showResendOtpError();
                        return;
                    }
                    return;
                case 1:
                    jSONObject.toString();
                    if (!jSONObject.has("status") || !jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // When errorMessage is absent, the generic server-down message is shown.
                        this.fragment.alertHelper.showAlert(this.fragment.getActivity(), this.fragment.getString(R.string.error), jSONObject.optString("errorMessage", this.fragment.getString(R.string.alert_server_down_msg)), false, new NavigateToProvisionRunnable(this, 1));
                        return;
                    }
                    // Only the first header named exactly Authorization is used: its value is
                    // saved as the token and passed to BackendClient.instance.addHeader, and then
                    // the loop stops. The name match is case-sensitive, so a header named
                    // authorization is skipped.
                    int length = headerArr.length;
                    for (int i2 = 0; i2 < length; i2++) {
                        NameValuePair nameValuePair = headerArr[i2];
                        String name = nameValuePair.getName();
                        String value = nameValuePair.getValue();
                        if (name.equals("Authorization")) {
                            TaggedWrapper.getFallbackInstance(this.fragment.getContext()).saveToken(value);
                            BackendClient.instance.addHeader(name, value);
                            break;
                        }
                    }
                    Provision2FAFragment fragment = this.fragment;
                    // The public-key request is sent before the screen changes, with
                    // IdpProvisionResponseHandler given mode 1, this fragment and false.
                    BackendClient.instance.sendGet(ApiEndpoint.GET_PUBLIC_KEY, new IdpProvisionResponseHandler(1, fragment, false));
                    Provision2FAFragment fragment2 = this.fragment;
                    // personalEmail is compared with the string true, so only that exact lowercase
                    // text leads to ProvisionSelectMailFragment; any other value goes to
                    // ProvisionQRVerificationFragment.
                    if (fragment2.activity.personalEmail.equals("true")) {
                        ((LoginActivity) fragment2.getActivity()).showFragment(new ProvisionSelectMailFragment());
                        return;
                    } else {
                        ((LoginActivity) fragment2.getActivity()).showFragment(new ProvisionQRVerificationFragment());
                        return;
                    }
                default:
                    Provision2FAFragment fragment3 = this.fragment;
                    try {
                        jSONObject.toString();
                        // getString throws JSONException when status or destination is missing,
                        // and the catch below swallows it. Example: status success with
                        // destination a stores a under destination_mail in MyAppPrefs, while
                        // status FAILED stores nothing.
                        if (jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                            jSONObject.getString("destination");
                            SharedPreferences.Editor edit = fragment3.activity.getSharedPreferences("MyAppPrefs", Context.MODE_PRIVATE).edit();
                            edit.putString("destination_mail", jSONObject.getString("destination"));
                            // apply() updates the in-memory preferences at once and writes to disk
                            // in the background.
                            edit.apply();
                        }
                        if (jSONObject.has("status")) {
                            jSONObject.getString("status").equalsIgnoreCase("SUCCESS");
                            return;
                        }
                        return;
                    } catch (Exception e) {
                        e.toString();
                        return;
                    } catch (Throwable th2) {
                        throw th2;
                    }
            }
        } catch (Throwable th) {
            // JSONException from getString is a checked exception, so sneakyThrow rethrows it
            // unchanged instead of wrapping it.
            throw sneakyThrow(th);
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        switch (this.mode) {
            case 0:
                // The JSON body can be null and is logged only when present; mode 0 always shows
                // the resend error.
                if (jSONObject != null) {
                    Log.e("Provision2FA", jSONObject.toString());
                }
                showResendOtpError();
                return;
            case 1:
                // Unlike the text overload, mode 1 here leaves submit disabled and relies on
                // runnable mode 0 to re-enable it after navigating.
                this.fragment.alertHelper.showAlert(this.fragment.getActivity(), this.fragment.getString(R.string.error), this.fragment.getString(R.string.alert_server_down_msg), false, new NavigateToProvisionRunnable(this, 0));
                return;
            default:
                if (jSONObject != null) {
                    jSONObject.toString();
                }
                return;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as it is; the
        // method never returns normally, and its RuntimeException return type only lets callers
        // write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

/*
 * Handles the JSON replies to provisioning requests, with the mode fixed at construction choosing
 * between two stages. Mode 0 reports errors in dialogs and, on a Success status, hands off to
 * ProvisionTokenFragment.provisionToken. Any other mode reports through handleSoftFailure and, on
 * Success, sends an acknowledgement whose reply goes to ProvisionTokenResponseHandler in mode 1.
 * Both onFailure overloads route by mode the same way.
 */
package app.provision.callbacks;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import dialogs.DialogHelper;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import vtap.VTapManager;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vtap.VTapInterface;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisionTokenResponseHandler2 extends JsonHttpResponseHandler {
    public final int mode;
    public final TextView statusView;
    public final ProvisionTokenFragment fragment;
    public final VTapManager vtapHelper;

    public ProvisionTokenResponseHandler2(ProvisionTokenFragment fragment, TextView statusView, VTapManager vtapHelper, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.statusView = statusView;
        this.vtapHelper = vtapHelper;
    }

    /**
     * Called with a parsed JSON body when the request fails; only the HTTP status code is passed
     * on, and the body is not read.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject json) {
        switch (mode) {
            case 0:
                fragment.showFailureDialog(statusCode);
                return;
            default:
                fragment.handleSoftFailure(statusCode);
                return;
        }
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        switch (mode) {
            case 0:
                try {
                    response.toString();
                    boolean hasStatus = response.has("status");
                    ProvisionTokenFragment tokenFragment = fragment;
                    // The status test ignores case, so "success" also passes; a missing status key
                    // goes straight to the error alert.
                    if(hasStatus&&response.getString("status").equalsIgnoreCase("Success")) {
                        tokenFragment.updateProgress(23, 29);
                        this.statusView.setText(R.string.processing_provision);
                        int resultCode = this.vtapHelper.parseResultCode(response);
                        // Only this result code from parseResultCode continues provisioning; any
                        // other code is shown in the failure dialog.
                        if(resultCode == 40608) {

                            ProvisionTokenFragment.provisionToken(tokenFragment);
                            return;
                        }

                        tokenFragment.showFailureDialog(resultCode);
                        return;
                    }

                    // The error dialog below is shown whether or not errorMessage is present.
                    response.optString("errorMessage");
                    FragmentActivity act = tokenFragment.getActivity();
                    String title = tokenFragment.getString(R.string.error);
                    String msg = tokenFragment.getString(R.string.alert_provisioning_failed_string_msg);
                    // The alert cannot be cancelled; its action runs ProvisionActionRunnable code
                    // 6, which finishes the activity.
                    Boolean cancelable = Boolean.FALSE;
                    Runnable finishActivity = new app.provision.callbacks.ProvisionActionRunnable(tokenFragment, 6);
                    DialogHelper.showAlert(act, title, msg, cancelable, finishActivity);
                 }

                catch (Exception e) {
                    e.toString();
                    return;
                }
                return;
            default:
                try {
                    response.toString();
                    boolean hasStatus = response.has("status");
                    ProvisionTokenFragment tokenFragment = this.fragment;
                    // Same status test as mode 0, but progress moves to the later 70 to 79 range
                    // and failures go to handleSoftFailure.
                    if(hasStatus&&response.getString("status").equalsIgnoreCase("Success")) {
                        tokenFragment.updateProgress(70, 79);
                        this.statusView.setText(R.string.processing_provision_pki);
                        int vtapResultCode = this.vtapHelper.parseResultCode(response);
                        if(vtapResultCode == 40608) {
                            // The acknowledgement reads the shared VTapManager for the fragment's
                            // context, not vtapHelper; get(0) needs at least one OTP or it throws.
                            VTapManager vt = VTapManager.getInstance(tokenFragment.getContext());
                            JSONObject payload = new JSONObject();
                            payload.put("status", "Success");
                            payload.put("serial", ((VTapInterface) vt.primary).getPKITokenSerial());
                            payload.put("otp", vt.getOtps().get(0));
                            ((VTapInterface) vt.primary).getPKITokenSerial();
                            String oneTimePassword = (String) vt.getOtps().get(0);
                            BackendClient.instance.sendRequest(tokenFragment.getActivity(), ApiEndpoint.ACKNOWLEDGE, payload, new ProvisionTokenResponseHandler(tokenFragment, vt, 1));
                            return;
                        }

                        tokenFragment.handleSoftFailure(vtapResultCode);
                        return;
                    }

                    // Without a Success status the HTTP status code is reported, whereas the
                    // branch above reports the parsed result code.
                    tokenFragment.handleSoftFailure(statusCode);
                    return;
                } catch (JSONException e) {
                    // Checked JSONExceptions from put are rethrown unchanged, so they reach the
                    // caller rather than being wrapped or swallowed.
                    throw sneakyThrow(e);
                }
        }
    }

    @Override
    public final void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable throwable) {
        switch (mode) {
            case 0:
                fragment.showFailureDialog(statusCode);
                return;
            default:
                fragment.handleSoftFailure(statusCode);
                return;
        }
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and the erased cast lets the
        // original checked exception escape; the RuntimeException return type only lets callers
        // write throw sneakyThrow(e).
        throw (T) thrown;
    }
}

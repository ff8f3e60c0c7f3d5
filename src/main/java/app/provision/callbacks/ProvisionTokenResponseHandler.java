/*
 * Handles the JSON reply to a provisioning request for ProvisionTokenFragment, with two behaviors
 * chosen by mode. On failure, mode 0 shows a failure dialog and any other mode takes the
 * handleSoftFailure path; both are given the HTTP status. On success, a "status" of "Success" in
 * any letter case first tells the VTapManager session that provisioning succeeded. Mode 0 then
 * calls requestProvision and other modes call setupPki. Any other status shows an error alert in
 * mode 0, or takes the soft failure path in other modes.
 */
package app.provision.callbacks;

import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionTokenFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import vtap.VTapManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProvisionTokenResponseHandler extends JsonHttpResponseHandler {
    public final int mode;
    public final ProvisionTokenFragment fragment;
    public final VTapManager session;


    public ProvisionTokenResponseHandler(ProvisionTokenFragment fragment, VTapManager session, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.session = session;
    }

    /**
     * This overload gets a failure body that parsed as a JSON object. The String overload below
     * gets the raw text. Both route by mode in the same way.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        switch (this.mode) {
            case 0:
                fragment.showFailureDialog(statusCode);
                break;
            default:
                fragment.handleSoftFailure(statusCode);
        }
    }
    @Override
    public void onFailure(int statusCode,
                          Header[] headers,
                          String responseString,
                          Throwable throwable) {
        switch (this.mode) {
            case 0: {
                fragment.showFailureDialog(statusCode);
                break;
            }
            default: {
                fragment.handleSoftFailure(statusCode);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        switch (this.mode) {
            case 0: {
                try {
                    response.toString();

                    // has() guards the getString call, which throws JSONException on a missing
                    // key. "success" and "SUCCESS" also match.
                    boolean statusKey = response.has("status");

                    if(statusKey && response.getString("status").equalsIgnoreCase("Success")){
                        session.onProvisionSuccess();

                        fragment.requestProvision();


                    } else {
                        // optString returns an empty string when "errorMessage" is absent, so the
                        // alert is still shown.
                        String message = response.optString("errorMessage");
                        // The alert shows the fixed provisioning-failed string rather than the
                        // server's errorMessage. A ProvisionActionRunnable built with mode 6 is
                        // passed as the alert's action.
                        fragment.dialogHelper.showAlert(fragment.getActivity(), fragment.getString(R.string.error),
                                fragment.getString(R.string.alert_provisioning_failed_string_msg), Boolean.FALSE,  new ProvisionActionRunnable(fragment, 6));


                    }
                } catch (Exception e) {
                    // Mode 0 catches any Exception and returns, while the default branch rethrows
                    // JSONException unchecked.
                    e.toString();
                }
                break;
            }
            default: {
                try {
                    response.toString();

                    boolean statusKey = response.has("status");

                    if(statusKey && response.getString("status").equalsIgnoreCase("Success")){
                        session.onProvisionSuccess();

                        fragment.setupPki();
                    } else {
                        // A body without a Success status is routed like an HTTP failure, with the
                        // success status code passed through.
                        fragment.handleSoftFailure(statusCode);
                    }
                } catch (JSONException e) {
                    // JSONException is rethrown unchecked, because onSuccess cannot declare it.
                    throw sneakyThrow(e);
                }
            }
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // E is inferred as RuntimeException at the call site. The unchecked cast lets the original
        // JSONException propagate unchanged.
        throw (E) throwable;
    }
}

/*
 * Buttons of the device-transfer selection screen, chosen by mode. Mode 0 starts a transfer. It
 * records isDeviceTransfer in the "general" preferences and gathers the session username and
 * token, a device fingerprint, the CryptoHelper public key and the key manager's public key. It
 * then disables the button, shows progress, and posts everything with OS and model details to
 * DT_INITIATE, where an ApiResponseHandler bound to the fragment takes the reply. Any other mode
 * opens phone verification instead.
 */
package app.provision.callbacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.view.View;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.KeyManager2;
import app.security2.RsaCryptoManager;

import api.responses.ApiResponseHandler;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSelectionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionPhoneVerificationFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.VTapInterface;

import crypto.CryptoHelper;
import vtap.VTapManager;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferStartClickListener implements View.OnClickListener {
    public final int mode;
    public final DeviceTransferSelectionFragment fragment;


    public TransferStartClickListener(DeviceTransferSelectionFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                try {
                    // The flag is written before any check, so it stays true even when the key
                    // validation below stops the request.
                    SharedPreferences.Editor editor = fragment.activity.getSharedPreferences("general", Context.MODE_PRIVATE).edit();

                    // Add the values
                    editor.putBoolean("isDeviceTransfer", true);

                    // Apply asynchronously
                    editor.apply();

                    // 1. Gather Data
                    String username = fragment.session.username;
                    // The session token goes out in the payload's "password" field.
                    String password = fragment.session.sessionToken;

                    VTapManager vTap = VTapManager.getInstance(fragment.getContext());
                    String dfp = vTap.getDeviceFingerprint();

                    // primary is cast to VTapInterface. Its troubleshooting id is the key for the
                    // CryptoHelper lookup, as in the one-time-code submit path.
                    VTapInterface vTapInterface = (VTapInterface) vTap.primary;
                    String vTapDevicePublicKey = vTapInterface.getTroubleshootingId();
                    CryptoHelper cryptoHelper = CryptoHelper.forId(vTapDevicePublicKey);
                    PublicKey publicKey = (PublicKey) cryptoHelper.publicKey;
                    // NO_WRAP gives one-line Base64 with no newline characters, which fits a JSON
                    // string value.
                    String sigPub = Base64.encodeToString(publicKey.getEncoded(), Base64.NO_WRAP);

                    RsaCryptoManager keyManager = KeyManager2.getKeyManager(fragment.getContext());

                    String encDecPub = keyManager.publicKeyBase64;


                    // 2. Validation
                    if (sigPub == null || encDecPub == null) {
                        // On this early return the button and progress bar are left untouched,
                        // because they only change after validation passes.
                        fragment.alertHelper.showAlert(
                                fragment.activity,
                                fragment.getString(R.string.error),
                                "Failed to generate key pair. Try again later.",
                                Boolean.FALSE,
                                null
                        );
                        return;
                    }

                    // 3. Visual Loading Feedback
                    fragment.newFlowButton.setEnabled(false);
                    // The button is disabled before sending, so a second tap cannot start another
                    // initiate request. Nothing in this method turns it back on.
                    fragment.progressBar.setVisibility(android.view.View.VISIBLE);

                    // 4. Build Payload
                    JSONObject json = new JSONObject();
                    json.put("username", username);
                    json.put("password", password);
                    json.put("base64ECPublicKey", sigPub);
                    json.put("base64EncDecPublicKey", encDecPub);
                    json.put("deeplinkPrefix", fragment.activity.getPackageName());
                    json.put("dfp", dfp);
                    // RELEASE is the user-visible version string of the OS.
                    json.put("osVersion", Build.VERSION.RELEASE);
                    // Joins maker and model with one space; a maker "Acme" and a model "X1", for
                    // example, give "Acme X1".
                    json.put("modelName", Build.MANUFACTURER + " " + Build.MODEL);

                    // 5. Send using BackendClient Singleton
                    BackendClient.instance.sendRequest(fragment.getActivity(), ApiEndpoint.DT_INITIATE, json, new ApiResponseHandler(3, fragment));

                } catch (JSONException e) {
                    // A JSONException thrown while building the payload is rethrown unchecked. By
                    // then the button is already disabled and the progress bar is visible.
                    throw sneakyThrow(e);
                }
                break;
            }
            default: {
                fragment.activity.showFragment(new ProvisionPhoneVerificationFragment());
            }
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // E is inferred as RuntimeException at the call site, so no throws clause is needed. The
        // unchecked cast lets the original exception propagate unchanged.
        throw (E) throwable;
    }


}

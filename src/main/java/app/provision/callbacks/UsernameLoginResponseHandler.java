/*
 * Handles the two responses of username-and-password provisioning login. In mode 0 it receives a
 * challenge and builds the device login request from the username, an RSA-encrypted password
 * combined with the challenge's random seed, a device fingerprint and two base64 public keys. It
 * sends that request with a new mode 1 handler. Mode 1 then shows DeviceTransferSelectionFragment
 * for an account already marked registered, or else submits credentials through ProvisionFragment.
 * Mode 0 failures show a server-down alert; mode 1 failures show a Toast and re-enable submit.
 */
package app.provision.callbacks;

import android.util.Base64;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.lorsatix.cybersecure.android.fragments.provisioning.DeviceTransferSelectionFragment;
import com.lorsatix.cybersecure.android.fragments.provisioning.ProvisionFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.caldefen.android.vtap.VTapInterface;

import cz.msebera.android.httpclient.Header;

import java.security.PublicKey;

import org.json.JSONObject;

import api.responses.AuthViewModel;
import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.KeyManager2;
import vtap.VTapManager;
import crypto.CryptoHelper;

public final class UsernameLoginResponseHandler extends JsonHttpResponseHandler {
    public final ProvisionFragment fragment;
    public final int mode;

    public UsernameLoginResponseHandler(ProvisionFragment provisionFragment, int i) {
        this.mode = i;
        this.fragment = provisionFragment;
    }

    public void showServerDownAlert() {
        // The alert's action is DispatchRunnable mode 0, which re-enables this fragment's submit
        // button.
        this.fragment.dialogHelper.showAlert(this.fragment.getActivity(), this.fragment.getString(R.string.error), this.fragment.getString(R.string.alert_server_down_msg), false, new DispatchRunnable(0, this));
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        switch (this.mode) {
            case 0:
                showServerDownAlert();
                return;
            default:
                ProvisionFragment provisionFragment = this.fragment;
                try {
                    // After a mode 1 failure the submit button is re-enabled so the user can
                    // retry; if the Toast throws, the catch logs the error and shows
                    // ProvisionFragment again.
                    Toast.makeText(provisionFragment.loginActivity, "onFailure1111", Toast.LENGTH_LONG).show();
                    provisionFragment.setSubmitEnabled(true);
                    return;
                } catch (Exception e) {
                    Log.e("ProvisionFragment", "Error in verifyUsernameAndLogin11111", e);
                    Toast.makeText(provisionFragment.loginActivity, "An error occurred1111: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    provisionFragment.loginActivity.showFragment(new ProvisionFragment());
                    provisionFragment.setSubmitEnabled(true);
                    return;
                }
        }
    }

    @Override // com.loopj.android.http.JsonHttpResponseHandler
    public final void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        try {
            switch (this.mode) {
                case 0:
                    ProvisionFragment provisionFragment = this.fragment;
                    // A missing status, or any value other than SUCCESS compared without case, is
                    // handled like a server failure.
                    if (!jSONObject.has("status") || !jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        showServerDownAlert();
                        return;
                    }
                    jSONObject.toString();
                    // The challenge is parsed into loginData before any of its fields are read
                    // below.
                    provisionFragment.loginData.parseChallenge(jSONObject);
                    String str = provisionFragment.loginData.authId;
                    EditText editText = (EditText) provisionFragment.getActivity().findViewById(R.id.in_username);
                    EditText editText2 = (EditText) provisionFragment.getActivity().findViewById(R.id.in_password);
                    // The username is trimmed, but the password is used exactly as typed.
                    provisionFragment.loginData.username = editText.getText().toString().trim();
                    AuthViewModel authViewModel = provisionFragment.loginData;
                    // The plaintext is the password, one space, then the random seed: for password
                    // abc and seed 42, the string abc 42 is encrypted with the challenge's public
                    // key and kept as sessionToken.
                    authViewModel.sessionToken = BackendClient.rsaEncrypt(authViewModel.publicKey, editText2.getText().toString() + " " + provisionFragment.loginData.randomSeed);
                    VTapManager vTapManager = VTapManager.getInstance(provisionFragment.getContext());
                    EditText editText3 = (EditText) provisionFragment.getActivity().findViewById(R.id.in_otp);
                    // The EC public key comes from the CryptoHelper entry for the VTap
                    // troubleshooting id; the second key is read from KeyManager2 already in
                    // base64.
                    String fingerprint = vTapManager.getDeviceFingerprint();
                    // NO_WRAP: the key has no line breaks inside the JSON value.
                    String encodedKey = Base64.encodeToString(((PublicKey) CryptoHelper.forId(((VTapInterface) vTapManager.primary).getTroubleshootingId()).publicKey).getEncoded(), Base64.NO_WRAP);
                    String encDecKey = KeyManager2.getKeyManager(provisionFragment.getContext()).publicKeyBase64;
                    // The body carries sessionToken in the password field; the plain password is
                    // not sent.
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("username", authViewModel.username);
                    jSONObject2.put("password", authViewModel.sessionToken);
                    jSONObject2.put("dfp", fingerprint);
                    jSONObject2.put("base64ECPublicKey", encodedKey);
                    jSONObject2.put("base64EncDecPublicKey", encDecKey);
                    // A new handler in mode 1 receives the reply, so this instance does no further
                    // work on it.
                    BackendClient.instance.sendRequest(provisionFragment.getActivity(), ApiEndpoint.DT_LOGIN, jSONObject2, new UsernameLoginResponseHandler(provisionFragment, 1));
                    return;
                default:
                    jSONObject.toString();
                    ProvisionFragment provisionFragment2 = this.fragment;
                    // Device transfer is shown only for a SUCCESS status with registered equal to
                    // YES, ignoring case; a missing or failed status, or any other registered
                    // value, submits credentials. A SUCCESS reply without registered throws
                    // JSONException, which is rethrown below.
                    if (jSONObject.has("status") && jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        if ("YES".equalsIgnoreCase(jSONObject.getString("registered"))) {
                            provisionFragment2.loginActivity.showFragment(new DeviceTransferSelectionFragment());
                            return;
                        } else {
                            ProvisionFragment.submitCredentials(provisionFragment2);
                            return;
                        }
                    }
                    ProvisionFragment.submitCredentials(provisionFragment2);
                    return;
            }
        } catch (Throwable th) {
            // A checked JSONException from the JSON calls passes through sneakyThrow unchanged.
            throw sneakyThrow(th);
        }
    }

    @Override // com.loopj.android.http.TextHttpResponseHandler
    public final void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        switch (this.mode) {
            case 0:
                // A text-body failure gets the same server-down alert as a JSON failure.
                showServerDownAlert();
                return;
            default:
                ProvisionFragment provisionFragment = this.fragment;
                try {
                    // The catch also reloads ProvisionFragment.
                    Toast.makeText(provisionFragment.loginActivity, "onFailure222222", Toast.LENGTH_LONG).show();
                    provisionFragment.setSubmitEnabled(true);
                    return;
                } catch (Exception e) {
                    Log.e("ProvisionFragment", "Error in verifyUsernameAndLogin22222", e);
                    Toast.makeText(provisionFragment.loginActivity, "An error occurred222: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    provisionFragment.loginActivity.showFragment(new ProvisionFragment());
                    provisionFragment.setSubmitEnabled(true);
                    return;
                }
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type exists only so that callers can
        // write throw sneakyThrow(th).
        throw (T) thrown;
    }
}

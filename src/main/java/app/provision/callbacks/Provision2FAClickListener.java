/*
 * Handles the two buttons of the one-time-code step of provisioning, chosen by mode. Mode 0
 * resends: it disables the resend control and requests the server's public key, with an
 * IdpProvisionResponseHandler bound to the fragment. Any other mode submits. After checking that
 * the code has at least six characters, it disables submit and gathers a device fingerprint, the
 * CryptoHelper public key and the key manager's public key. It posts these with the session
 * credentials to the LOGIN endpoint, where a Provision2FAResponseHandler takes the reply.
 */
package app.provision.callbacks;

import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;
import app.security2.KeyManager2;
import app.security2.RsaCryptoManager;

import api.responses.IdpProvisionResponseHandler;

import com.lorsatix.cybersecure.android.fragments.provisioning.Provision2FAFragment;
import com.lorsatix.cybersecure.android.uat.R;
import com.caldefen.android.vtap.VTapInterface;

import crypto.CryptoHelper;
import vtap.VTapManager;

import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public final class Provision2FAClickListener implements View.OnClickListener {
    public final int mode;
    public final Provision2FAFragment fragment;


    public Provision2FAClickListener(Provision2FAFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        switch (this.mode) {
            case 0: {
                // Resend is disabled before the request goes out, so a second tap cannot fire
                // another request in the meantime.
                fragment.setResendEnabled(false);
                BackendClient.instance.sendGet(ApiEndpoint.GET_PUBLIC_KEY, new IdpProvisionResponseHandler(1, fragment, true));
                break;
            }
            default: {
                EditText otpView = fragment.getActivity().findViewById(R.id.in_otp);

                // Rejects anything shorter than six characters. "12345" shows the pin-length alert
                // and "123456" goes on. Longer input is not rejected here.
                if (TextUtils.isEmpty(otpView.getText()) || otpView.getText().length() < 6) {
                    fragment.alertHelper.showAlert(
                            fragment.activity,
                            fragment.getString(R.string.error),
                            fragment.getString(R.string.pin_length_incorrect),
                            Boolean.FALSE,
                            null
                    );
                } else {
                    // Nothing in this method re-enables submit, including the path where building
                    // the JSON fails below.
                    fragment.setSubmitEnabled(false);

                    VTapManager vTapManager = VTapManager.getInstance(fragment.getContext());

                    // This is the same in_otp view that otpView found above.
                    EditText pinBox = fragment.getActivity().findViewById(R.id.in_otp);
                    String dfp = vTapManager.getDeviceFingerprint();

                    // primary is cast to VTapInterface. The troubleshooting id it returns is the
                    // key for the CryptoHelper.forId lookup.
                    VTapInterface vTapInterface = (VTapInterface) vTapManager.primary;
                    String vTapDevicePublicKey = vTapInterface.getTroubleshootingId();

                    CryptoHelper cryptoHelper = CryptoHelper.forId(vTapDevicePublicKey);
                    PublicKey publicKey = (PublicKey) cryptoHelper.publicKey;
                    // NO_WRAP keeps the Base64 text on one line with no newline characters, so it
                    // fits as a single JSON string value.
                    String sigPub = Base64.encodeToString(
                            publicKey.getEncoded(),
                            Base64.NO_WRAP
                    );

                    RsaCryptoManager keyManager = KeyManager2.getKeyManager(fragment.getContext());

                    String encDecPub = keyManager.publicKeyBase64;

                    try {
                        // 3. Build JSON Payload
                        JSONObject json = new JSONObject();
                        json.put("username", fragment.session.username);
                        // The "password" field carries the session token, not a typed password.
                        json.put("password", fragment.session.sessionToken);
                        json.put("authId", fragment.session.authId);
                        json.put("verificationCode", pinBox.getText());
                        json.put("dfp", dfp);
                        json.put("base64ECPublicKey",sigPub);
                        json.put("base64EncDecPublicKey", encDecPub);
                        json.put("otp_type", "SMS");

                        // 4. Network Call using BackendClient Singleton
                        BackendClient.instance.sendRequest(fragment.getActivity(), ApiEndpoint.LOGIN, json, new Provision2FAResponseHandler(fragment, 1));
                    } catch (JSONException e) {
                        // The JSONException escapes onClick unchecked, because onClick cannot
                        // declare it.
                        throw sneakyThrow(e);
                    }
                }
            }
        }

    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // E is inferred as RuntimeException at the call site, so the compiler accepts the throw
        // without a throws clause. The unchecked cast lets the original checked exception
        // propagate at runtime. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (E) throwable;
    }


}

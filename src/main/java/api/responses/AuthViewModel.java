/*
 * Holds the sign-in state that the auth screens share. parseChallenge fills publicKey, randomSeed
 * and authId from a server challenge. requestAuthCode then posts username, authId and phoneNumber
 * to the auth-code endpoint through the shared backend client. So parseChallenge must run, and
 * username and phoneNumber must be set, before the request. A field still null is left out of the
 * body, because JSONObject.put with a null value drops the key.
 */
package api.responses;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

public class AuthViewModel extends ViewModel {
    public String deviceId;

    public String phoneNumber;
    public String randomSeed;
    public String publicKey;

    public String email;
    public String username;
    public String authId;
    public String sessionToken;

    /**
     * The reply goes straight to the caller's handler, and nothing here reads it. A JSONException
     * from building the body leaves unchecked through sneakyThrow.
     */
    public final void requestAuthCode(FragmentActivity fragmentActivity, JsonHttpResponseHandler jsonHttpResponseHandler) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("username", this.username);
            jSONObject.put("authId", this.authId);
            jSONObject.put("phoneNumber", this.phoneNumber);
            BackendClient.instance.sendRequest(fragmentActivity, ApiEndpoint.REQUEST_AUTH_CODE, jSONObject, jsonHttpResponseHandler);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * getString throws JSONException when base64PublicKey or random is missing, and then no field
     * is updated.
     */
    public final void parseChallenge(JSONObject jSONObject) throws JSONException {
        this.publicKey = jSONObject.getString("base64PublicKey");
        String string = jSONObject.getString("random");
        // The full random value is kept. The id needs it to be at least 35 characters long, or
        // substring throws. Removing '/' and '+' can make the id shorter: two slashes in the first
        // 35 characters give a 33-character id.
        this.randomSeed = string;
        // The auth id is the first 35 characters of the random value without '/' and '+'.
        this.authId = string.substring(0, 35).replaceAll("[/+]", "");
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets the original throwable leave unchanged. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(th)".
        throw (T) thrown;
    }
}

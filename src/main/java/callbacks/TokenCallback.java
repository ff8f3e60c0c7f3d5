package callbacks;

import android.util.Log;

import app.security2.StringCallback;

/**
 * Receives a fetched push token. Kind 26 serves the OTP screen, which only logs the token; a
 * failed fetch gives null.
 */
public final class TokenCallback implements StringCallback {
    public final int kind;

    public TokenCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onResult(String token) {
        Log.d("OTPFragment", "Push token: " + token);
    }
}

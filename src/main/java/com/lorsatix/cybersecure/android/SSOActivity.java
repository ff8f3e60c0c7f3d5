/*
 * Completes a single sign-on request. It reads the reference number, app name and callback link
 * from the intent, then sends the reference number with the first current OTP to the authenticate
 * endpoint. SsoResponseHandler writes the outcome into the result labels. The submit button is
 * wired before the request goes out, with DispatchClickListener holding the callback link.
 */
package com.lorsatix.cybersecure.android;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import api.responses.DispatchClickListener;
import api.responses.SsoResponseHandler;

import app.security2.ApiEndpoint;
import app.security2.BackendClient;

import vtap.VTapManager;

import org.json.JSONObject;

public class SSOActivity extends AppCompatActivity {
    final public static int DEFAULT_CODE = 0;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_sso);
            GeneralPreferences.configureKeypad();
            GeneralPreferences.resetFontScale(this);

            final String ref = getIntent().getStringExtra("referenceNo");
            String appName = getIntent().getStringExtra("appName");
            String callbackUrl = getIntent().getStringExtra("callbackLink");

            TextView result = (TextView) findViewById(R.id.lbl_result);
            TextView desc = (TextView) findViewById(R.id.lbl_result_desc);

            // Null, empty or the literal text "null" all fall back to "application's"; for
            // example, an extra of "null" becomes "application's".
            final String finalAppName = (appName != null && !appName.isEmpty() && !appName.equals("null")) ? appName : "application's";
            final Button btnSso = (Button) findViewById(R.id.btn_submit);

            // Without a callback link, the button reads OK, but the listener is still registered
            // with that null or empty link.
            if (callbackUrl == null || callbackUrl.isEmpty()) {
                btnSso.setText(R.string.ok);
            }
            btnSso.setOnClickListener(new DispatchClickListener(this, 0, callbackUrl));

            VTapManager vtapManager = VTapManager.getInstance(getApplicationContext());
            // Initialized before getOtps so entry 0 can be read for the payload.
            vtapManager.initialize();

            JSONObject jPayload = new JSONObject();
            jPayload.put("referenceNo", ref);
            jPayload.put("otp", vtapManager.getOtps().get(0));
            BackendClient.instance.sendRequest(this, ApiEndpoint.AM_AUTHENTICATE, jPayload,
                    new SsoResponseHandler(this, result, desc, finalAppName, 1));
        } catch (Throwable t) {
            // Checked exceptions such as JSONException are rethrown unchecked.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a payload with its extension version to the token server: 40400, or 40401. */
final class PostTask implements Runnable {
    private final VTapRequestClient client;
    private final String payload;
    private final String sessionToken;
    private final int extensionVersion;

    PostTask(VTapRequestClient client, String payload, String sessionToken, int extensionVersion) {
        this.client = client;
        this.payload = payload;
        this.sessionToken = sessionToken;
        this.extensionVersion = extensionVersion;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("payload", payload);
            body.put("sessionToken", sessionToken);
            body.put("extensionVersion", extensionVersion);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).tokenSerial,
                    "vtap/token/extension", body);
            client.resultCode = response != null && response.responseCode == 200 ? 40400 : 40401;
        } catch (JSONException e) {
            client.resultCode = 40401;
        }
    }
}

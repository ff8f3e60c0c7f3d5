package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Activates a verified PKI function certificate on the PKI server: 41130, or 41131. */
final class ServerPostTask2 implements Runnable {
    private final VTapRequestClient client;
    private final int function;
    private final String tokenSerial;
    private final String userId;
    private final String deviceId;
    private final String certificateName;
    private final String secondaryToken;
    private final boolean activate;

    ServerPostTask2(VTapRequestClient client, int function, String tokenSerial, String userId, String deviceId,
            String certificateName, String secondaryToken, boolean activate) {
        this.client = client;
        this.function = function;
        this.tokenSerial = tokenSerial;
        this.userId = userId;
        this.deviceId = deviceId;
        this.certificateName = certificateName;
        this.secondaryToken = secondaryToken;
        this.activate = activate;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("tokenSerial", tokenSerial);
            body.put("function", function);
            body.put("userId", userId);
            body.put("deviceId", deviceId);
            body.put("certificate", certificateName);
            body.put("secondaryToken", secondaryToken);
            body.put("activate", activate);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).deviceId,
                    "vtap/pki/activate", body);
            client.resultCode = response != null && response.responseCode == 200 ? 41130 : 41131;
        } catch (JSONException e) {
            client.resultCode = 41131;
        }
    }
}

package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Registers the device's push token for the PKI token's messages: 41014, or 41015 when the server refuses. */
final class PushRegistrationTask implements Runnable {
    private final VTapRequestClient client;
    private final String tokenSerial;
    private final String userId;
    private final String deviceId;
    private final String pushToken;
    private final PNSType provider;

    PushRegistrationTask(VTapRequestClient client, String tokenSerial, String userId, String deviceId,
            String pushToken, PNSType provider) {
        this.client = client;
        this.tokenSerial = tokenSerial;
        this.userId = userId;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.provider = provider;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("tokenSerial", tokenSerial);
            body.put("userId", userId);
            body.put("deviceId", deviceId);
            body.put("pushToken", pushToken);
            body.put("provider", (provider != null ? provider : PNSType.FCM).name());
            body.put("customerId", client.customerId);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).deviceId,
                    "vtap/push/register", body);
            client.resultCode = response != null && response.responseCode == 200 ? 41014 : 41015;
        } catch (JSONException e) {
            client.resultCode = 41015;
        }
    }
}

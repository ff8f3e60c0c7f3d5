package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Completes the PKI token's deregistration on the server: 41016, or 41017. */
final class RecordQueryTask implements Runnable {
    private final VTapRequestClient client;
    private final String tokenSerial;
    private final String signature;
    private final String subscriptionKey;
    private final String contentType;

    RecordQueryTask(VTapRequestClient client, String tokenSerial, String signature, String subscriptionKey,
            String contentType) {
        this.client = client;
        this.tokenSerial = tokenSerial;
        this.signature = signature;
        this.subscriptionKey = subscriptionKey;
        this.contentType = contentType;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("tokenSerial", tokenSerial);
            body.put("signature", signature);
            body.put("subscriptionKey", subscriptionKey);
            body.put("contentType", contentType);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).deviceId,
                    "vtap/pki/deregister", body);
            client.resultCode = response != null && response.responseCode == 200 ? 41016 : 41017;
        } catch (JSONException e) {
            client.resultCode = 41017;
        }
    }
}

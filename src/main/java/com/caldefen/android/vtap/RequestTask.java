package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

/** Reports the outcome of a token firmware download to the token server: 610 when it is taken, else 609. */
final class RequestTask implements Runnable {
    private final VTapRequestClient client;
    private final String status;
    private final String tokenSerial;
    private final boolean override;

    RequestTask(VTapRequestClient client, String status, String tokenSerial, boolean override) {
        this.client = client;
        this.status = status;
        this.tokenSerial = tokenSerial;
        this.override = override;
    }

    @Override
    public void run() {
        try {
            JSONObject body = new JSONObject();
            body.put("tokenSerial", tokenSerial);
            body.put("status", status);
            body.put("override", override);
            body.put("customerId", client.customerId);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).tokenSerial,
                    "vtap/token/ack", body);
            client.resultCode = response != null && response.responseCode == 200 ? 610 : 609;
        } catch (JSONException e) {
            client.resultCode = 609;
        }
    }
}

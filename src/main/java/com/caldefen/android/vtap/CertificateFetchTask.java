package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sends a PKI function's certificate signing request to the PKI server and keeps the certificate chain it answers
 * as the function's certificate file (filesDir/serial/function-n.pem): 41100, or 41101.
 */
final class CertificateFetchTask implements Runnable {
    private final VTapRequestClient client;
    private final String tokenSerial;
    private final String userId;
    private final String deviceId;
    private final int function;
    private final String csr;
    private final String publicKey;
    private final String extra;

    CertificateFetchTask(VTapRequestClient client, String tokenSerial, String userId, String deviceId, int function,
            String csr, String publicKey, String extra) {
        this.client = client;
        this.tokenSerial = tokenSerial;
        this.userId = userId;
        this.deviceId = deviceId;
        this.function = function;
        this.csr = csr;
        this.publicKey = publicKey;
        this.extra = extra;
    }

    @Override
    public void run() {
        client.resultCode = 41101;
        try {
            JSONObject body = new JSONObject();
            body.put("tokenSerial", tokenSerial);
            body.put("userId", userId);
            body.put("deviceId", deviceId);
            body.put("function", function);
            body.put("csr", csr);
            body.put("publicKey", publicKey);
            body.put("extra", extra);
            Response response = VTapPost.post(client, VTapImpl.getInstance(client.context).deviceId,
                    "vtap/pki/csr", body);
            if (response == null || response.responseCode != 200) {
                return;
            }
            String chain = VTapPost.answer(response).optString("certificate", "");
            if (chain.isEmpty()) {
                return;
            }
            File dir = new File(client.context.getFilesDir(), tokenSerial);
            dir.mkdirs();
            String name = "function-" + function + ".pem";
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(chain.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
            }
            new CacheStore(client.context).put(VTapCore.certificateKey(tokenSerial, function), name);
            client.resultCode = 41100;
        } catch (JSONException | IOException e) {
            FileLogger.getInstance(client.context).log("csr " + e.getMessage(), true);
        }
    }
}

package com.lorsatix.cybersecure.android.settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import org.json.JSONObject;

import support.BackendRule;

/** The other app instance of a transfer, the new device, talking to the backend stand-in over HTTP. */
final class NewDevice {
    final String tid;
    final String qrCodeBase64;
    final String modelName = "Pixel 9";

    private NewDevice(String tid, String qrCodeBase64) {
        this.tid = tid;
        this.qrCodeBase64 = qrCodeBase64;
    }

    /** Logs in as the new device and starts a transfer (DT_INITIATE), opening the tid with its own key. */
    static NewDevice initiate(BackendRule backend, String username, String password) throws Exception {
        JSONObject key = call(backend, "GET_PUBLIC_KEY", null);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair own = generator.generateKeyPair();
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        ec.initialize(256);

        JSONObject body = new JSONObject();
        body.put("username", username);
        body.put("password", encrypt(key.getString("base64PublicKey"), password + " " + key.getString("random")));
        body.put("base64ECPublicKey", Base64.getEncoder().encodeToString(ec.generateKeyPair().getPublic().getEncoded()));
        body.put("base64EncDecPublicKey", Base64.getEncoder().encodeToString(own.getPublic().getEncoded()));
        body.put("deeplinkPrefix", "com.lorsatix.cybersecure.android.uat");
        body.put("dfp", "new-device-dfp");
        body.put("osVersion", "15");
        body.put("modelName", "Pixel 9");
        JSONObject reply = call(backend, "DT_INITIATE", body);
        if (!"SUCCESS".equalsIgnoreCase(reply.optString("status"))) {
            throw new AssertionError("DT_INITIATE: " + reply);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.DECRYPT_MODE, own.getPrivate(),
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        String tid = new String(cipher.doFinal(Base64.getDecoder().decode(reply.getString("tid"))), StandardCharsets.UTF_8);
        return new NewDevice(tid, reply.getString("qrCodeBase64"));
    }

    private static String encrypt(String b64PublicKey, String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPPadding");
        cipher.init(Cipher.ENCRYPT_MODE,
                KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(b64PublicKey))),
                new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject call(BackendRule backend, String endpoint, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.server.baseUrl() + "api/" + endpoint).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        try (InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

package com.caldefen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The SDK's JSON models go out and come in under their field labels, and its trust managers refuse every server
 * while the threat policy blocks connections.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SdkJsonAndTrustTest {
    @After
    public void unblock() {
        ActivityTracker.connectionBlocked = false;
    }

    @Test
    public void modelsUseTheirLabels() throws Exception {
        ThreatRecord record = new ThreatRecord();
        record.active = false;
        record.threatPackage = "com.example.bad";
        JSONObject report = new JSONObject(JsonUtil.toJson(new ThreatReport(record)));
        assertFalse(report.getBoolean("status"));
        assertEquals("com.example.bad", report.getString("threatPackage"));

        DeviceRequest request = JsonUtil.fromJson(
                "{\"device_id\":\"d1\",\"app_info\":{\"vg_ver\":\"4.9\",\"app_bundle_id\":\"b\"}}",
                DeviceRequest.class);
        assertEquals("d1", request.deviceId);
        assertEquals("4.9", request.appInfo.vgVersion);
        assertEquals("b", request.appInfo.bundleId);
    }

    @Test
    public void blockedConnectionsRejectEveryServer() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        X509Certificate root = ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()[0];
        X509Certificate[] chain = {root};
        String authType = "EC".equals(root.getPublicKey().getAlgorithm()) ? "ECDHE_ECDSA" : "RSA";
        X509TrustManager trustManager = TrustManagerProvider.createTrustManager("localhost");

        trustManager.checkServerTrusted(chain, authType);
        ActivityTracker.connectionBlocked = true;
        assertThrows(CertificateException.class, () -> trustManager.checkServerTrusted(chain, authType));
    }
}

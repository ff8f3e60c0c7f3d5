/*
 * Assembles trust managers and TLS settings for HTTPS connections. Depending on SDK_INT, it picks
 * PinningTrustManager or LegacyPinningTrustManager and passes strictHostnameVerification as their
 * skipChecks argument. configureConnection combines a trust manager for the URL's host, optional
 * client key managers built from VosWrapper's mTLS certificate and password, and a hostname
 * verifier chosen by the same flag, installing them in a SecureSSLSocketFactory. The flag starts
 * false and changes only through scheduleStrictHostnameVerification.
 */
package com.caldefen.android;

import android.content.Context;
import android.os.Build;

import com.caldefen.android.secure.net.SecureSSLSocketFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import vkey.android.vos.VosWrapper;

// Centralizes TLS and TrustManager setup
public final class TrustManagerProvider {

    // Selects TrustManager based on API
    public static X509TrustManager createTrustManager() {
        // The threshold is derived from keys[0]; each call builds a new manager that captures the
        // flag's current value.
        return (Build.VERSION.SDK_INT >= ((int) keys[0] ^ 0x7a2e55e)) ? 
               new PinningTrustManager(strictHostnameVerification) :
               new LegacyPinningTrustManager(strictHostnameVerification);
    }

    // Flag for hostname check
    private static boolean strictHostnameVerification = (697698420 ^ 697698420) != 0;

    private TrustManagerProvider() {
        // Prevent instantiation
    }

    // Verifies hostname with the platform default verifier
    public static boolean verifyHostname(String hostname, SSLSession session) {
        // Relies entirely on the platform default hostname verifier via checkSession.
        return checkSession(hostname, session);
    }

    private static boolean checkSession(String hostName, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, session);
    }

    // Sets strict flag
    private static void setStrictHostnameVerification(boolean isStrict) {
        // Reached only through the task scheduled by scheduleStrictHostnameVerification.
        strictHostnameVerification = isStrict;
    }

    // Returns current flag
    public static boolean isStrictHostnameVerification() {
        return strictHostnameVerification;
    }

    // Updates the flag through VosWrapper
    public static void scheduleStrictHostnameVerification(boolean isStrict) {
        // With no current context the request is dropped; otherwise the flag changes only when
        // VosWrapper runs the task, and managers already created keep their old value.
        Context context = ActivityTracker.getCurrentContext();
        if (context != null) {
            VosWrapper.getInstance(context).execute(() -> setStrictHostnameVerification(isStrict));
        }
    }

    // API-based TrustManager with hostname
    public static X509TrustManager createTrustManager(String hostName) {
        return (Build.VERSION.SDK_INT >= ((int) keys[0] ^ 0x7a2e55e)) ? 
               new PinningTrustManager(hostName, strictHostnameVerification) :
               new LegacyPinningTrustManager(hostName, strictHostnameVerification);
    }

    // Configures SSL for HTTPS connection
    public static void configureConnection(Context context, HttpsURLConnection connection, String urlStr)
            throws IOException, KeyManagementException, NoSuchAlgorithmException,
            KeyStoreException, UnrecoverableKeyException, CertificateException {

        // A null connection is left untouched without error.
        if (connection == null) {
            return;
        }

        VosWrapper vosWrapper = VosWrapper.getInstance(context);

        // A single trust manager is used, built for the URL's host; a malformed urlStr throws from
        // the URL constructor.
        TrustManager[] tms = new TrustManager[(1013637279 ^ 1013637278)];
        tms[(697698420 ^ 0x29960874)] = createTrustManager(new URL(urlStr).getHost());

        byte[] cert = vosWrapper.getMtlsCertificate();
        String password = vosWrapper.getMtlsPassword();

        KeyManager[] km = new KeyManager[0];
        // If either the certificate or the password is missing, the key manager array stays empty
        // and no client certificate is offered.
        if (cert != null && password != null) {
            KeyStore ks = KeyStore.getInstance(decodeString(""));
            // The same password both opens the store and unlocks its key.
            ks.load(new ByteArrayInputStream(cert), password.toCharArray());

            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());

            km = kmf.getKeyManagers();
        }

        // Strict mode uses DelegatingHostnameVerifier; otherwise the platform default verifier is
        // used.
        connection.setHostnameVerifier(
            isStrictHostnameVerification() ?
            new DelegatingHostnameVerifier() :
            HttpsURLConnection.getDefaultHostnameVerifier()
        );

        connection.setSSLSocketFactory(new SecureSSLSocketFactory(km, tms));
    }

    private static long[] keys = new long[7];
    static {
        keys[0] = 128116038L;
        keys[1] = 1013637279L;
        keys[2] = 697698420L;
        keys[3] = 1413349117L;
        keys[4] = 795754248L;
        keys[5] = 466038110L;
        keys[6] = 173449632L;
    }

    /**
     * For each character, the shifted state is updated before use and cast to char, keeping 16
     * bits, so each output depends on every earlier position; the character and state are then
     * combined through a_2.d.
     */
    public static String decodeString(String input) {
        // Initialize state for dynamic key update logic
        int state = (int) keys[3] ^ 0x543d3adf;
        StringBuilder result = new StringBuilder();

        // Loop through each character in the original input
        for (int i = (int) keys[2] ^ 0x29960874; i < input.length(); i++) {
            // Pseudo-compute a 16-bit key to decrypt the character
            int feedback = state >> ((int) keys[2] ^ 0x29960874) ^ state >> ((int) keys[4] ^ 0x2f6e3f0a)
                    ^ state >> ((int) keys[5] ^ 0x1bc72d5d) ^ state >> 5;
            int one = (int) keys[1] ^ 0x3c6ae09e;
            state = (char) (state >> one | (char) (feedback & one) << ((int) keys[6] ^ 0xa56a1af));

            // Combine the character with the key
            char current = input.charAt(i);
            int sum = current + state;
            int notBoth = ~current | ~state;
            result.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, one, notBoth, sum, one + sum + notBoth));
        }

        // Return the decrypted string
        return result.toString();
    }
}

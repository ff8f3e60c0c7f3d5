/*
 * Decides whether a TLS server certificate chain is trusted, for use by TLS sockets and engines.
 * Each server check runs the same steps in order: reject a null or empty chain or a blocked state
 * from ActivityTracker, then validate through the platform's default trust manager, then, unless
 * reportOnly is set, require that some certificate in the chain hashes to a pin listed for the
 * host. The pin table is the map shared through ActivityTracker.certificatePins, and failures are
 * passed to ErrorReporter before being thrown. Client-side checks are not enforced here.
 */
package com.caldefen.android;

import android.annotation.SuppressLint;

import com.caldefen.android.internal.vguard.util.Utility;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

/**
 * PinningTrustManager class handling server trust. Combining system trust and custom pins.
 * Optionally sending error report of trust failures and pinning mismatches.
 */
@SuppressLint("CustomX509TrustManager")
final class PinningTrustManager extends X509ExtendedTrustManager {

    /**
     * Lowercased in place on each pin check and then used as the key into pins.
     */
    private String hostName;
    /**
     * Maps a host name to its accepted certificate digests; the reference is taken from
     * ActivityTracker when constructed, so later changes to that map are seen here, and a null map
     * turns pin checking off.
     */
    private final Map<String, List<String>> pins;
    /**
     * First trust manager of the default factory; stays null if the factory throws, and server
     * checks then go straight from checkChain to the pin step.
     */
    private X509ExtendedTrustManager delegate;
    /**
     * When true, system trust failures are not sent to ErrorReporter and pins are never checked,
     * though system trust failures are still thrown.
     */
    private final boolean reportOnly;

    /**
     * Unusable on purpose: every instance must go through a constructor that sets reportOnly.
     */
    private PinningTrustManager() {
        throw new UnsupportedOperationException(decrypt(""));
    }

    /**
     * PinningTrustManager constructor. Sets up the system trust manager and takes the pin table.
     *
     */
    public PinningTrustManager(boolean reportOnly) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted roots.
            factory.init((KeyStore) null);
            final TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length > 0) {
                // The cast is not guarded, so a ClassCastException would escape the constructor.
                delegate = (X509ExtendedTrustManager) trustManagers[0];
            }
        }
        catch (KeyStoreException | NoSuchAlgorithmException e) {
            // Key store and algorithm failures are swallowed, leaving delegate unset.
            new StringBuilder(decrypt(""));
            e.getMessage();
        }
        pins = ActivityTracker.certificatePins;
        this.reportOnly = reportOnly;
    }

    public PinningTrustManager(final String hostName, boolean reportOnly) {
        // Reuses the trust setup of the other constructor, then records the host whose pins apply.
        this(reportOnly);
        this.hostName = hostName;
    }

    // throws if the chain is null or empty, or if ActivityTracker reports connections as blocked
    private void checkChain(X509Certificate[] chain) throws CertificateException {
        // Bad input surfaces as IllegalArgumentException rather than CertificateException.
        if (chain == null) {
            throw new IllegalArgumentException(decrypt(""));
        }
        if (chain.length == 0) {
            throw new IllegalArgumentException(decrypt(""));
        }

        new StringBuilder(decrypt(""));
        ActivityTracker.isConnectionBlocked();
        new StringBuilder(decrypt(""));

        // A blocked state rejects the chain before any system or pin validation runs.
        if (ActivityTracker.isConnectionBlocked()) {
            throw new CertificateException(decrypt(""));
        }
    }

    // digest of the given bytes, encoded as a string; null on failure
    private static String digest(final byte[] base) {
        try {
            // Any failure, including an unknown algorithm, falls to the catch and yields null.
            final MessageDigest digest = MessageDigest.getInstance(decrypt(""));

            digest.reset();

            final byte[] digested = digest.digest(base);

            // Pins must be stored in this same encoding, since checkPins compares the strings
            // exactly.
            return new String(Utility.encode(digested));
        }
        catch (Exception ignored) {
            return null;
        }
    }

    // reports and rejects when no certificate digest of the chain is among the pins of the host
    private void checkPins(X509Certificate[] chain) throws CertificateException {

        if (pins == null) {
            return;
        }

        // A fixed locale keeps case mapping from depending on the device language.
        hostName = hostName.toLowerCase(Locale.ENGLISH);

        // Hosts with no entry are accepted without any pin check.
        if (!pins.containsKey(hostName)) {
            decrypt("");
            return;
        }

        final List<String> p = pins.get(hostName);
        boolean success = false;

        // A host mapped to a null or empty list leaves success false and is always rejected.
        if (p != null && !p.isEmpty()) {
            // A match on any certificate, whether leaf, intermediate or root, is enough; the loop
            // stops at the first one.
            for (X509Certificate aChain : chain) {
                final String key = digest(aChain.getEncoded());

                new StringBuilder(decrypt(""));
                decrypt("");

                if (p.contains(key)) {
                    success = true;
                    decrypt("");
                    break;
                }

            }
        }

        // The mismatch is reported before being thrown, so it is reported even if a caller catches
        // it.
        if (!success) {
            decrypt("");
            CertificateException mismatch = new CertificateException(decrypt(""));
            ErrorReporter.getInstance().report(mismatch);
            throw mismatch;
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws
            CertificateException {
        // Client checks go to the system trust manager without the null check used on the server
        // paths.
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws
            CertificateException {

        // Order matters: pins are checked only after the chain passes system trust, so a pinned
        // but untrusted chain still fails.
        checkChain(chain);

        if (delegate != null) {
            try {
                delegate.checkServerTrusted(chain, authType);
            }
            catch (CertificateException e) {
                if (!reportOnly) {
                    ErrorReporter.getInstance().report(e);
                }
                throw e;
            }
        }

        if (!reportOnly) {
            checkPins(chain);
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) {
        // client certificates are not checked
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket)
            throws CertificateException {

        new StringBuilder(decrypt(""));
        Objects.toString(socket);

        // Same three steps as the two-argument variant, with the socket passed on to the delegate.
        checkChain(chain);

        if (delegate != null) {
            try {
                delegate.checkServerTrusted(chain, authType, socket);
            }
            catch (CertificateException e) {
                if (!reportOnly) {
                    ErrorReporter.getInstance().report(e);
                }
                throw e;
            }
        }

        if (!reportOnly) {
            checkPins(chain);
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine
            sslEngine) { // client certificates are not checked
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine
            sslEngine) throws CertificateException {

        new StringBuilder(decrypt(""));
        Objects.toString(sslEngine);

        // Same three steps as the two-argument variant, with the engine passed on to the delegate.
        checkChain(chain);

        if (delegate != null) {
            try {
                delegate.checkServerTrusted(chain, authType, sslEngine);
            }
            catch (CertificateException e) {
                if (!reportOnly) {
                    ErrorReporter.getInstance().report(e);
                }
                throw e;
            }
        }

        if (!reportOnly) {
            checkPins(chain);
        }
    }

    /**
     * Get the X509 certificates used to verify the trust of server certificates.
     *
     * @return an array of one slot holding no certificate
     */
    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[1];
    }

    /**
     * Read only inside decrypt, where each entry is XORed with a constant before use.
     */
    private static long[] keys = new long[]{280051809L, 78892511L, 808454704L, 419908081L,
            1824422358L, 1258930379L};

    // decodes a string with a 16-bit LFSR keystream kept across characters
    public static String decrypt(String str) {
        // Each call starts from the same initial state, so equal inputs always give equal outputs;
        // the char cast truncates state to 16 bits on every step.
        char[] charArray = str.toCharArray();
        final StringBuilder sb = new StringBuilder();
        int state = ((int) keys[2]) ^ 0x3030213e;
        for (int i = (((int) keys[0]) ^ 0x10b14061); i < charArray.length; i++) {
            int feedback = state >> (((int) keys[0]) ^ 0x10b14061) ^ state >> (((int) keys[3]) ^ 0x190749f3)
                    ^ state >> (((int) keys[4]) ^ 0x6cbe79d5) ^ state >> 5;
            state = (char) (state >> (((int) keys[1]) ^ 0x4b3cdde)
                    | (char) (feedback & (((int) keys[1]) ^ 0x4b3cdde)) << (((int) keys[5]) ^ 0x4b09c0c4));
            char c = charArray[i];
            // Each output character comes from the current input character and the state just
            // advanced, so the same character at another position gives a different result.
            int sum = c + state;
            int mask = ~c | ~state;
            sb.append((char) com.huawei.hms.aaid.utils.a_2.d(sum, ((int) keys[1]) ^ 0x4b3cdde, mask, sum,
                    (((int) keys[1]) ^ 0x4b3cdde) + sum + mask));
        }
        return sb.toString();
    }
}

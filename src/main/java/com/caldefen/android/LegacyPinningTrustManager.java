/*
 * Runs the platform's default certificate checks and then, unless checks are skipped, requires
 * that at least one certificate in the server chain matches a pinned hash for the host. The
 * constructor takes the first manager from the default TrustManagerFactory as the delegate, along
 * with the pin map held in ActivityTracker.certificatePins. The two-argument constructor also
 * stores the host name that selects the pin list. checkServerTrusted first rejects connections
 * that ActivityTracker reports as blocked, then applies delegate validation, then does the pin
 * lookup, reporting failures through ErrorReporter.
 */
package com.caldefen.android;

import android.annotation.SuppressLint;

import com.caldefen.android.internal.vguard.util.Utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// Trust manager used below API level 24
@SuppressLint("CustomX509TrustManager")
final class LegacyPinningTrustManager implements X509TrustManager {
    /**
     * Set only by the two-argument constructor; checkServerTrusted calls toLowerCase on it once
     * pins exist, so it must be non-null by then.
     */
    private String hostName;
    /**
     * Stays null if the factory fails or yields no managers; checkServerTrusted then skips default
     * validation.
     */
    private X509TrustManager delegate;
    /**
     * Same map object that ActivityTracker.certificatePins referred to at construction; lookups
     * use the lowercased host, so keys must be lowercase to match.
     */
    private final Map<String, List<String>> pinnedHashes;  // Pinned certificate hashes by host
    private final boolean skipChecks;  // Skip pin checks and error reporting if true

    // Load TrustManagers; handle failures
    public LegacyPinningTrustManager(boolean skipChecks) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trusted CA store; only
            // the first manager is kept, cast to X509TrustManager.
            factory.init((KeyStore) null);
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length > 0) {
                delegate = (X509TrustManager) trustManagers[0];
            }
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            new StringBuilder(decodeString(""));
            e.getMessage();
        }
        this.pinnedHashes = ActivityTracker.certificatePins;
        this.skipChecks = skipChecks;
    }

    // Init with hostname
    public LegacyPinningTrustManager(String hostName, boolean skipChecks) {
        // Chaining first loads the delegate and pins, then the host is stored.
        this(skipChecks);
        this.hostName = hostName;
    }

    // Prevent invalid constructor
    private LegacyPinningTrustManager() {
        // Always throws, so instances must come from the public constructors.
        throw new UnsupportedOperationException(decodeString(""));
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Validate chain
        if (chain == null) {
            // Null and empty chains are refused before any other check runs.
            throw new IllegalArgumentException(decodeString(""));
        }
        if (chain.length == 0) {
            throw new IllegalArgumentException(decodeString(""));
        }

        // Reject when flagged
        new StringBuilder(decodeString(""));
        ActivityTracker.isConnectionBlocked();
        new StringBuilder(decodeString(""));
        // Checked before default validation, so a blocked connection fails even with a valid chain
        // and even when skipChecks is true.
        if (ActivityTracker.isConnectionBlocked()) {
            throw new CertificateException(decodeString(""));
        }

        // Try default validation
        if (delegate != null) {
            try {
                delegate.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                // Delegate failures are reported only when not skipping checks, but are rethrown
                // either way.
                if (!skipChecks) {
                    ErrorReporter.getInstance().report(e);
                }
                throw e;
            }
        }
        // Skipping, or having no pin map, accepts after default validation alone.
        if (skipChecks || pinnedHashes == null) {
            return;
        }

        // Match certificate hash
        String hostName = this.hostName = this.hostName.toLowerCase(Locale.ENGLISH);
        // Hosts without an entry are accepted without any pin check.
        if (!pinnedHashes.containsKey(hostName)) {
            decodeString("");
            return;
        }
        List<String> pins = pinnedHashes.get(this.hostName);
        boolean matched = false;
        // A host mapped to a null or empty list leaves matched false, so the chain is rejected.
        // For a chain [leaf, intermediate, root] with only the intermediate pinned, the loop stops
        // on the second certificate.
        if (pins != null && !pins.isEmpty()) {
            for (X509Certificate cert : chain) {
                // certFingerprint returns null on any digest failure, which only matches a pin
                // list that contains null.
                String certHash = certFingerprint(cert.getEncoded());
                new StringBuilder(decodeString(""));
                decodeString("");
                if (pins.contains(certHash)) {
                    decodeString("");
                    matched = true;
                    break;
                }
            }
        }
        // Report and reject when no pin matches
        if (!matched) {
            decodeString("");
            CertificateException mismatch = new CertificateException(decodeString(""));
            ErrorReporter.getInstance().report(mismatch);
            throw mismatch;
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[1];
    }

    // Generate cert hash for pinning
    private static String certFingerprint(byte[] der) {
        // The digest algorithm name comes from decodeString; the raw digest bytes are turned into
        // text with Utility.encode before comparison with stored pins.
        try {
            MessageDigest digest = MessageDigest.getInstance(decodeString(""));
            digest.reset();
            return new String(Utility.encode(digest.digest(der)));
        } catch (Exception e) {
            return null;
        }
    }

    private static long[] seeds = new long[4];
    static {
        seeds[0] = 36966093L;
        seeds[1] = 411604559L;
        seeds[2] = 135112497L;
        seeds[3] = 454665547L;
    }

    /**
     * Emits one character per input position from a seed-derived start index; each character goes
     * through a_2.c and is then XORed with its index modulo a seed-derived value, so equal input
     * characters at different positions can produce different output.
     */
    public static String decodeString(String inputValueWithNoise) {
        StringBuilder decodedStringBuilder = new StringBuilder();

        for (int index = (int) seeds[0] ^ 0x2340ecd; index < inputValueWithNoise.length(); index++) {
            char obfuscatedChar = inputValueWithNoise.charAt(index);
            int key = (int) seeds[2] ^ 0x80df889;
            int one = (int) seeds[1] ^ 0x1888964e;
            int inverted = ~obfuscatedChar;
            char originalChar = (char) (com.huawei.hms.aaid.utils.a_2.c(obfuscatedChar + key + one,
                    ~key | inverted, key + obfuscatedChar, key + obfuscatedChar + one + (~key | inverted))
                    ^ index % ((int) seeds[3] ^ 0x1b195ab4));

            decodedStringBuilder.append(originalChar);
        }

        return decodedStringBuilder.toString();
    }
}

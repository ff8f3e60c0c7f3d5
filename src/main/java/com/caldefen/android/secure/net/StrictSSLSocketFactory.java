/*
 * Supplies an Apache HttpClient SSLSocketFactory whose sockets come from SSLContexts set up with a
 * trust manager from TrustManagerProvider. Each createSocket override first builds a fresh context
 * through the matching static vg_createSocket. The layered variant asks for a trust manager tied
 * to the target host. If that context cannot be made because of KeyManagementException or
 * NoSuchAlgorithmException, the override falls back to the context built once in the constructor.
 * Either way the socket then passes through applyTlsSettings, and strings such as the protocol
 * name come from decodeString at run time.
 */
package com.caldefen.android.secure.net;

import com.huawei.hms.aaid.utils.a_2;
import com.caldefen.android.TrustManagerProvider;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

@Deprecated
public class StrictSSLSocketFactory extends SSLSocketFactory {

    /**
     * Built once in the constructor and read only by the two fallback branches in the createSocket
     * overrides.
     */
    private SSLContext sslContext;

    /**
     * Filled by the static initializer when the class is initialised, so it is set before the
     * constructor or any static method reads it.
     */
    private static long[] constants;

    public StrictSSLSocketFactory() throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        // The superclass gets a null KeyStore; both overridden createSocket methods return sockets
        // from this class's own contexts instead.
        super((KeyStore)null);
        // The protocol name comes from decodeString; an unknown name throws
        // NoSuchAlgorithmException out of the constructor.
        this.sslContext = SSLContext.getInstance(decodeString(""));
        // The array length and the slot written below are both XORs of table entries with fixed
        // masks, so changing either the table or a mask moves them.
        TrustManager[] managers = new TrustManager[(int) constants[0] ^ 0x60891a00];
        managers[(int) constants[1] ^ 0x478a06b9] = TrustManagerProvider.createTrustManager();
        // Null key managers and a null SecureRandom make SSLContext use the installed providers'
        // defaults; only the trust managers are supplied.
        sslContext.init(null, managers, null);
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException {
        StringBuilder stringBuilder = new StringBuilder(decodeString(""));

        try {
            // The per-host context is tried first, on every call.
            return applyTlsSettings(vg_createSocket(socket, s, i, b));

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            // Only the two caught exceptions fall back; an IOException from creating the socket
            // still propagates to the caller.
            return applyTlsSettings(sslContext.getSocketFactory().createSocket(socket, s, i, b));
        }
    }

    /**
     * Makes a new SSLContext per call so that the trust manager from createTrustManager(s) matches
     * host s, then layers TLS over the given connected socket; with b true, closing the result
     * also closes that socket.
     */
    public static Socket vg_createSocket(Socket socket, String s, int i, boolean b) throws IOException, NoSuchAlgorithmException, KeyManagementException {

        SSLContext sslContext = SSLContext.getInstance(decodeString(""));
        TrustManager[] managers = new TrustManager[(int) constants[0] ^ 0x60891a00];
        managers[(int) constants[1] ^ 0x478a06b9] = TrustManagerProvider.createTrustManager(s);
        sslContext.init(null, managers, null);
        return sslContext.getSocketFactory().createSocket(socket, s, i, b);
    }

    @Override
    public Socket createSocket() throws IOException {
        try {
            return applyTlsSettings(vg_createSocket());

        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            return applyTlsSettings(sslContext.getSocketFactory().createSocket());
        }
    }

    /**
     * Same steps as the layered variant, but with the host-independent trust manager; the returned
     * socket is unconnected and must be connected by the caller.
     */
    public static Socket vg_createSocket() throws IOException, NoSuchAlgorithmException, KeyManagementException {

        SSLContext sslContext = SSLContext.getInstance( decodeString( ""));
        TrustManager[] managers = new TrustManager[(int) constants[0] ^ 0x60891a00];
        managers[(int) constants[1] ^ 0x478a06b9] = TrustManagerProvider.createTrustManager();
        sslContext.init(null, managers, null);
        return sslContext.getSocketFactory().createSocket();
    }

    static {
        constants = new long[]{ 1619597825L, 1200228025L, 710011228L, 945664381L, 1236149540L, 336527041L };
    }

    // Decodes an obfuscated string literal using a 16-bit shift register as key stream.
    public static String decodeString(String s) {
        // i is the 16-bit register state; it is advanced before each character is read, so even
        // the first character uses an updated state.
        int i = (int) constants[4] ^ 0x49ae33a7;
        StringBuilder sb = new StringBuilder();
        int j = (int) constants[1] ^ 0x478a06b9;
        while(j < s.length()){
            // XORs four right-shifted copies of the state; only the masked low bits of this value
            // enter the new state.
            int feedback = i >> ((int) constants[1] ^ 0x478a06b9) ^ i >> ((int) constants[3] ^ 0x385db17f)
                    ^ i >> ((int) constants[2] ^ 0x2a51e95f) ^ i >> 5;
            // The char casts keep the new state, the shifted state ORed with the shifted feedback,
            // within 16 bits.
            i = (char) (i >> ((int) constants[0] ^ 0x60891a00)
                    | (char) (feedback & ((int) constants[0] ^ 0x60891a00)) << ((int) constants[5] ^ 0x140efece));
            char c = s.charAt(j);
            int sum = c + i;
            int inverted = ~c | ~i;
            // The current state and input char are passed to a_2.d, and the low 16 bits of its
            // result become the next output character.
            sb.append((char) a_2.d(sum, (int) constants[0] ^ 0x60891a00, inverted, sum, ((int) constants[0] ^ 0x60891a00) + sum + inverted));
            int step = (int) constants[0] ^ 0x60891a00;
            int notJ = ~j;
            // The index advance is arithmetic on step and j; the loop stops once j reaches
            // s.length().
            j = j + step + step + (~step | notJ) + (step + j - (step + j + step + (~step | notJ)));
        }
        return sb.toString();
    }

    /**
     * Non-SSL sockets come back untouched; for SSL sockets an IllegalArgumentException from the
     * setters is caught, so the socket is returned even when settings were not applied.
     */
    private static Socket applyTlsSettings(Socket socket) {
        if(socket instanceof SSLSocket){

            try {
                SSLSocket sslSocket = (SSLSocket)socket;
                // setEnabledProtocols throws IllegalArgumentException if the socket does not
                // support any one of the three decoded names, which sends control to the catch.
                sslSocket.setEnabledProtocols(new String[]{decodeString(""), decodeString(""), decodeString("")});
                ((SSLSocket)socket).setEnabledCipherSuites(((SSLSocket)socket).getSupportedProtocols());

            } catch (IllegalArgumentException ex) {
                StringBuilder sb = new StringBuilder(decodeString(""));
                String message = ex.getMessage();
            }
        }
        return socket;
    }
}

/*
 * Sends one HTTPS request described by a mutable RestClient and stores the status code and body
 * for later reading. Callers set the method, headers, body, credentials, an optional key store and
 * a listener, then call executeAsync or sendRequest. sendRequest opens an HttpsURLConnection and
 * installs a socket factory: a TlsSocketFactory built from the key store when both its bytes and
 * password are set, otherwise the platform default. It then writes the body and reads the reply.
 * On a 401 it builds an authorization value from the challenge header with computeAuthorization
 * and calls itself again, limited by the shared retryCount field. TlsSocketFactory's trust
 * manager, LenientTrustManager, passes every certificate check to the platform's default X509
 * trust manager.
 */
package vkey.android.vos;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RestClient {
    private static final String TAG = "V-OS.RestAPI";

    /**
     * Upper bound on 401 retries; retryCount is never reset, so the limit applies to all
     * sendRequest calls on one instance together.
     */
    private static final int MAX_RETRY_COUNT = 4;
    /**
     * Table read by decodeString and by direct index lookups to produce the literal strings used
     * as method names, header names, charset names and separators.
     */
    private static final byte[] strData = {};
    /**
     * Mixed into several decodeString arguments, so changing it changes the strings those calls
     * produce.
     */
    private static int salt = 30;
    private String baseUrl;
    private String httpMethod;
    private String clientId;
    private String appKey;
    private int retryCount;
    private int timeout;
    /**
     * Caller headers, applied after the two fixed request properties; setRequestProperty replaces
     * a value of the same name, so a caller header can override them.
     */
    private Map headers;
    private String body;
    /**
     * Written by sendRequest, which may run on another thread than the reader; volatile makes each
     * write visible to the getters.
     */
    private volatile String response;
    /**
     * 0 until a request completes; -1 after an I/O failure, an auth computation failure or too
     * many 401 retries; otherwise the HTTP status.
     */
    private volatile int responseCode;
    private byte[] keyStoreData;
    private String keyStorePassword;
    private Boolean available;
    private ResponseListener listener;

    // Builds a string from the running sum of the deltas stored in strData.
    private static String decodeString(int index, int value, int last) {
        // Worked start values: value 14 gives a first byte of 100; index 270 gives pos 4, which is
        // incremented before the first read, so the first delta comes from strData[5].
        int current = 114 - value;
        int pos = 274 - index;
        // last is the final index written, so the result has last+1 chars; last 0 yields one char
        // and reads no table entry.
        byte[] buffer = new byte[last + 1];
        int i = 0;
        if (strData == null) {
            current = pos + current;
        }
        while (true) {
            pos++;
            buffer[i] = (byte) current;
            if (i == last) {
                // The hibyte constructor with 0 maps each byte to the char of its unsigned value
                // (0 to 255), independent of the platform charset; intern returns the canonical
                // instance.
                return new String(buffer, 0).intern();
            }
            i++;
            // Adds the signed table byte to the running value; the byte cast when storing keeps
            // only the low 8 bits.
            current += strData[pos];
        }
    }

    /**
     * Accepts host and port arguments without storing them; both checks defer to the platform
     * trust store, so a server chain must lead to a CA the device trusts, and host names are left
     * to the connection's hostname verifier.
     */
    public static class LenientTrustManager implements X509TrustManager {
        public LenientTrustManager(String host) {
        }

        public LenientTrustManager(String host, String shost, int port) {
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        public void checkClientTrusted(X509Certificate[] certs,
                String authType) throws CertificateException {
            // Each check builds a new factory, so every handshake reads the system trust store
            // afresh rather than using a cached manager.
            platformTrustManager().checkClientTrusted(certs, authType);
        }

        public void checkServerTrusted(X509Certificate[] certs,
                String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(certs, authType);
        }

        // Verifies certificates against the platform's trusted CAs.
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted CA store.
                factory.init((KeyStore) null);
                // Returns the first X509TrustManager in the factory's list; other manager types
                // are skipped.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                // Wrapping factory errors as CertificateException makes them fail the handshake
                // like a rejected certificate.
                throw new CertificateException(e);
            }
            // Reached only when the factory returned no X509TrustManager.
            throw new CertificateException("No X509TrustManager available");
        }
    }

    /**
     * Each createSocket first builds a new SSLContext for that socket, with the connection's host
     * and port passed to the trust manager. It falls back to the factory built in the constructor
     * only when building that context throws KeyManagementException or NoSuchAlgorithmException;
     * IOException still propagates.
     */
    public static class TlsSocketFactory extends SSLSocketFactory {

        // Builds a string by stepping through the values stored in strData.
        private static String decodeString(int length, int index, int value) {
            // Worked start values: index 0 gives pos 4, so the first read is strData[5]; value 10
            // gives a first byte of 100; length 0 yields 6 chars and reads 5 table entries.
            int pos = index + 4;
            int current = value * 2 + 80;
            byte[] buffer = new byte[length + 6];
            int last = length + 5;
            int i = 0;
            if (strData == null) {
                current = pos + -last - 17;
            }
            while (true) {
                pos++;
                buffer[i] = (byte) current;
                if (i == last) {
                    // Not interned here; callers intern the result themselves.
                    return new String(buffer, 0);
                }
                i++;
                // Each step subtracts the table byte and a further 17 from the running value.
                current = current + -strData[pos] - 17;
            }
        }

        /**
         * Set by the constructors; socketFactory supplies the cipher suite lists and is the
         * fallback in every createSocket.
         */
        private SSLContext sslContext;
        private SSLSocketFactory socketFactory;
        private final String tag = TlsSocketFactory.class.getSimpleName();
        /**
         * Stays null unless a key store was loaded; null tells SSLContext.init to use the
         * provider's default key managers.
         */
        private KeyManager[] keyManagers = null;
        /**
         * Shadows the outer strData, so decodeString and the index lookups in this class read this
         * table.
         */
        private static final byte[] strData = {};
        private static int salt = 88;

        public TlsSocketFactory() throws KeyManagementException,
                NoSuchAlgorithmException {
            // No client key managers in this constructor; a null SecureRandom makes init use the
            // default source.
            sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext
                .init(null,
                        new TrustManager[] { new LenientTrustManager(decodeString(strData[1] + 1, -strData[38], -strData[30]).intern()) },
                        null);
            this.socketFactory = sslContext.getSocketFactory();
        }

        public TlsSocketFactory(URL url, byte[] keyStoreData,
                String keyStorePassword) throws IOException,
                KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException,
                CertificateException {
            // getPort returns -1 when the URL names no port, so the scheme default (443 for https)
            // is used instead.
            int port = url.getPort() == -1 ? url.getDefaultPort() : url
                    .getPort();
            TrustManager[] trustManagers = new TrustManager[] { new LenientTrustManager(decodeString(strData[1] + 1, -strData[38], -strData[30]).intern(), url.getHost(), port) };

            byte storeIndex = strData[38];
            // The store is created even without data, but it is loaded and turned into key
            // managers only when both bytes and password are present.
            KeyStore ks = KeyStore.getInstance(decodeString(storeIndex - 1, -strData[28], storeIndex - 1).intern());
            if (keyStoreData != null && keyStorePassword!= null) {
                ks.load(new ByteArrayInputStream(keyStoreData),
                        keyStorePassword.toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory
                        .getInstance(KeyManagerFactory.getDefaultAlgorithm());
                // The store password also unlocks the private keys, so key entries must use the
                // same password as the store.
                kmf.init(ks, keyStorePassword.toCharArray());
                this.keyManagers = kmf.getKeyManagers();
            }

            sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers, trustManagers, null);
            this.socketFactory = sslContext.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            // Both lists come from the constructor's factory, not from the per-socket contexts.
            return socketFactory.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return socketFactory.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException {
            try {
                // createSocket's layered form wraps an already connected socket; autoClose decides
                // whether closing the TLS socket also closes the underlying one.
                return ensureSocketProtocols(createTlsSocket(socket, host, port, autoClose));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.e(tag, tag, e);
            }
            return ensureSocketProtocols(socketFactory.createSocket(socket, host,
                    port, autoClose));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            try {
                // Same pattern as the other overloads: try a per-socket context, log and fall back
                // to the constructor's factory on context errors.
                return ensureSocketProtocols(createTlsSocket(host, port));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.e(tag, tag, e);
            }
            return ensureSocketProtocols(socketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port,
                InetAddress localAddress, int localPort) throws IOException {
            try {
                return ensureSocketProtocols(createTlsSocket(address, port, localAddress, localPort));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.e(tag, tag, e);
            }
            return ensureSocketProtocols(socketFactory.createSocket(address, port,
                    localAddress, localPort));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            try {
                return ensureSocketProtocols(createTlsSocket(host, port));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.e(tag, tag, e);
            }
            return ensureSocketProtocols(socketFactory.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port,
                InetAddress localHost, int localPort) throws IOException {
            try {
                return ensureSocketProtocols(createTlsSocket(host, port, localHost, localPort));
            } catch (KeyManagementException | NoSuchAlgorithmException e) {
                Log.e(tag, tag, e);
            }
            return ensureSocketProtocols(socketFactory.createSocket(host, port,
                    localHost, localPort));
        }

        /**
         * Returns the same socket it receives, including null and non-TLS sockets.
         */
        private Socket ensureSocketProtocols(Socket socket) {
            boolean sslsocket = socket != null && socket instanceof SSLSocket;
            if (sslsocket) {
                try {
                    SSLSocket ssl = (SSLSocket) socket;
                    ssl.getEnabledProtocols();
                } catch (IllegalArgumentException e) {
                }
            }
            return socket;
        }

        private Socket createTlsSocket(Socket socket, String host, int port,
                boolean autoClose) throws IOException, KeyManagementException,
                NoSuchAlgorithmException {
            // Uses the key managers captured at construction, so a key store loaded then is reused
            // for every per-socket context.
            SSLContext sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers,
                    new TrustManager[] { new LenientTrustManager(decodeString(strData[1], -strData[9], -strData[14]).intern(), host,
                            port) }, null);
            return sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
        }

        private Socket createTlsSocket(String host, int port)
                throws IOException, KeyManagementException,
                NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers,
                    new TrustManager[] { new LenientTrustManager(decodeString(strData[1], -strData[9], -strData[14]).intern(), host,
                            port) }, null);
            return sslContext.getSocketFactory().createSocket(host, port);
        }

        private Socket createTlsSocket(InetAddress host, int port)
                throws IOException, KeyManagementException,
                NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers,
                    new TrustManager[] { new LenientTrustManager(decodeString(strData[1], -strData[9], -strData[14]).intern(),
                            host.getHostName(), port) }, null);
            return sslContext.getSocketFactory().createSocket(host, port);
        }

        private Socket createTlsSocket(String host, int port,
                InetAddress localHost, int localPort) throws IOException,
                KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers,
                    new TrustManager[] { new LenientTrustManager(decodeString(strData[1], -strData[9], -strData[14]).intern(), host,
                            port) }, null);
            return sslContext.getSocketFactory().createSocket(host, port,
                    localHost, localPort);
        }

        private Socket createTlsSocket(InetAddress address, int port,
                InetAddress localAddress, int localPort) throws IOException,
                KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance(decodeString(strData[38], -strData[14], -strData[30]).intern());
            sslContext.init(this.keyManagers,
                    new TrustManager[] { new LenientTrustManager(decodeString(strData[1], -strData[9], -strData[14]).intern(),
                            address.getHostName(), port) }, null);
            return sslContext.getSocketFactory().createSocket(address, port,
                    localAddress, localPort);
        }
    }

    /**
     * Called by notifyListener with the client itself, so an implementation reads the results
     * through getResponseCode and getResponse.
     */
    public interface ResponseListener {
        void onResponse(RestClient client);
    }

    private static String readStream(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        // Uses the platform default charset; readLine strips line terminators and nothing is
        // appended between lines, so "a\nb" becomes "ab". The caller closes the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String nextLine = null;
        while ((nextLine = reader.readLine()) != null) {
            sb.append(nextLine);
        }
        return sb.toString();
    }

    public static byte[] hexToBytes(String hex) {
        // Two hex chars make one byte, high nibble first: "1f" gives (1<<4)+15 = 31; an odd length
        // makes charAt(i+1) throw on the last pair.
        int len = hex.length();
        byte[] bs = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            bs[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character
                    .digit(hex.charAt(i + 1), 16));
        }
        return bs;
    }

    public static String toHex(byte[] data) {
        byte charsIndex = strData[68];
        // hexChars is the 16-char digit alphabet from decodeString, indexed by nibble value.
        char[] hexChars = decodeString(charsIndex, charsIndex & 0x1ef, strData[13]).toCharArray();
        char[] hexs = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns a negative byte such as -85 into 171, so v>>>4 is 10 and
            // v&0x0F is 11, both valid indexes.
            int v = data[i] & 0xFF;
            hexs[i * 2] = hexChars[v >>> 4];
            hexs[i * 2 + 1] = hexChars[v & 0x0F];
        }
        return new String(hexs);
    }

    private void notifyListener() {
        // With no listener set, nothing happens.
        if (listener != null) {
            listener.onResponse(this);
        }
    }

    /**
     * Lets code that holds only a client reference invoke the private notifyListener.
     */
    public static void fireCallback(RestClient client) {
        client.notifyListener();
    }

    public static String getBaseUrl(RestClient client) {
        return client.baseUrl;
    }

    public RestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        // The default method is the same table value that sendRequest compares against to decide
        // whether to send a body.
        int methodIndex = -strData[4];
        this.httpMethod = decodeString(methodIndex, methodIndex + 2, strData[82]);
        this.clientId = null;
        this.appKey = null;
        this.retryCount = 0;
        // Milliseconds, used for both the connect and the read timeout.
        this.timeout = 20000;
        this.headers = new HashMap();
        this.body = null;
        this.response = null;
        this.responseCode = 0;
        this.keyStoreData = null;
        this.keyStorePassword = null;
        this.available = true;
        this.listener = null;
    }

    public void setMethod(String method) {
        int methodIndex = -strData[4];
        // Only values equal to one of five table strings are accepted; anything else is logged and
        // the previous method is kept. A null method throws NullPointerException at equals.
        if (method.equals(decodeString(methodIndex, methodIndex + 2, strData[82])) ||
            method.equals(decodeString(237, strData[5], strData[45])) ||
            method.equals(decodeString(54, strData[5], strData[82])) ||
            method.equals(decodeString(strData[41], strData[5], strData[6])) ||
            method.equals(decodeString(salt | 0xc0, 46, strData[74]))) {
            httpMethod = method;
        } else {
            String tag = decodeString(271, salt - 2, strData[129]);
            Log.e(tag, decodeString(217, strData[15], strData[51]) + method +
                    decodeString(197, strData[6], strData[27]));
        }
    }

    /**
     * Both values must be non-null for computeAuthorization to return anything but an empty
     * string.
     */
    public void setCredentials(String clientId, String appKey) {
        this.clientId = clientId;
        this.appKey = appKey;
    }

    /**
     * A repeated key replaces the earlier value, and HashMap gives no fixed order when the headers
     * are applied.
     */
    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setListener(RestClient.ResponseListener listener) {
        this.listener = listener;
    }

    public void disable() {
        this.available = false;
    }

    /**
     * Both must be non-null for sendRequest to use a TlsSocketFactory; otherwise the default
     * factory is installed.
     */
    public void setKeyStore(byte[] data, String password) {
        this.keyStoreData = data;
        this.keyStorePassword = password;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponse() {
        return response;
    }

    public void executeAsync() {
        // With a listener, the work is handed to a new thread running ExecuteTask and this returns
        // at once; without one, sendRequest runs on the calling thread with no auth value and no
        // callback.
        if (listener != null) {
            new Thread(new ExecuteTask(this)).start();
        } else {
            sendRequest(null);
        }
    }

    /**
     * auth is null on the first attempt and holds the computed header value on 401 retries. Early
     * returns before connecting leave responseCode at its previous value, 0 on a fresh client.
     */
    public void sendRequest(String auth) {
        URL requrl = null;
        try {
            requrl = new URL(baseUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return;
        }

        HttpsURLConnection client = null;
        try {
            // The cast needs an https URL; an http URL gives a plain HttpURLConnection and a
            // ClassCastException that is not caught here.
            client = (HttpsURLConnection) requrl.openConnection();
        } catch (IOException e2) {
            e2.printStackTrace();
            return;
        }

        client.setHostnameVerifier(new ServerHostVerifier(this));
        if (keyStoreData != null && keyStorePassword != null) {
            try {
                // A wrong password or unreadable store throws here and aborts the request without
                // setting responseCode.
                client.setSSLSocketFactory(new TlsSocketFactory(requrl, keyStoreData, keyStorePassword));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            client.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
        }
        // Two fixed request properties whose names and values come from the table; caller headers
        // applied later can replace them.
        client.setRequestProperty(decodeString(185, 47, strData[129]), decodeString(strData[97], strData[47], salt));
        client.setRequestProperty(decodeString(149, 49, strData[74]), decodeString(144, strData[47], strData[13]));

        if (auth != null) {
            // Header name comes from the table; an empty auth string is still sent as the value.
            client.setRequestProperty(decodeString(234, 49, strData[27]), auth);
        }

        // Unchecked cast: a non-String key or value put into headers throws ClassCastException
        // here.
        for (Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>)headers.entrySet()) {
            client.setRequestProperty(entry.getKey(), entry.getValue());
        }

        try {
            client.setRequestMethod(httpMethod);
        } catch (ProtocolException e1) {
            e1.printStackTrace();
            return;
        }

        // A timeout of 0 means no limit for HttpURLConnection.
        client.setReadTimeout(timeout);
        client.setConnectTimeout(timeout);
        client.setDoInput(true);

        OutputStream out = null;
        InputStream in = null;

        try {
            int methodIndex = -strData[4];
            // The body is sent only when the method differs from the default method and a body is
            // set; getOutputStream connects implicitly, so connect below then has no effect.
            if (!httpMethod.equals(decodeString(methodIndex, methodIndex + 2, strData[82])) && body != null) {
                client.setDoOutput(true);
                out = client.getOutputStream();
                // The body is encoded with a charset name taken from the table.
                out.write(body.getBytes(decodeString(101, salt - 1, strData[6])));
            }
            client.connect();

            // Returns -1 when the reply is not valid HTTP, which then falls into the non-2xx
            // branch.
            int rcode = client.getResponseCode();

            if (rcode == 401) {
                // A missing challenge header gives null, and startsWith then throws
                // NullPointerException, which the catch below turns into responseCode -1.
                String challenge = client.getHeaderField(decodeString(97, -strData[30], strData[13]));
                String authToken;
                try {
                    authToken = computeAuthorization(requrl, httpMethod, challenge);
                } catch (Exception e) {
                    e.printStackTrace();
                    responseCode = -1;
                    return;
                }
                // Each retry opens a new connection; with a server that always answers 401, five
                // requests are made (the first plus four retries) before responseCode becomes -1.
                if (retryCount < MAX_RETRY_COUNT) {
                    retryCount++;
                    sendRequest(authToken);
                } else {
                    responseCode = -1;
                }
            } else {
                // Only 2xx bodies are read; for other codes response keeps its previous value
                // (null on a fresh client) and the error stream is not read.
                if ((rcode / 100) == 2) {
                    in = client.getInputStream();
                    response = readStream(in);
                }
                // Written after response, so a thread that sees the new volatile code also sees
                // the body written before it.
                responseCode = rcode;
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            // Covers connect failures, timeouts and write or read errors.
            responseCode = -1;
        }
        // The streams are closed after both success and failure; on a retry this happens only
        // after the nested call returns.
        if (in != null) {
            try {
                in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        if (out != null) {
            try {
                out.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
    }

    private String computeAuthorization(URL requrl, String httpMethod,
            String challenge) throws UnsupportedEncodingException,
            NoSuchAlgorithmException {
        // Returned when either credential is null, so sendRequest retries with an empty header
        // value.
        String resource = "";
        if (challenge.startsWith(decodeString(129, 46, strData[74]))) {
            if (clientId != null && appKey != null) {
                // Strips the prefix, splits the remainder into parts, then splits each part once
                // into key and value; limit 2 keeps any later separators inside the value.
                String challengeStr = challenge.replaceFirst(decodeString(129, 46, strData[74]), "");
                byte partIndex = strData[166];
                String[] parts = challengeStr.split(decodeString(partIndex, partIndex + 3, strData[84]));
                HashMap<String, String> dataSet = new HashMap<String, String>();
                for (String part : parts) {
                    byte kvIndex = strData[74];
                    String[] kv = part.trim().split(decodeString(kvIndex, kvIndex | 0x30, strData[84]), 2);
                    String key = kv[0];
                    String value = kv[1];
                    // Drops the first and last chars of the value; a part without the separator or
                    // a value shorter than two chars throws, and sendRequest sets responseCode -1.
                    // A repeated key keeps its last value.
                    value = value.substring(1, value.length() - 1);
                    dataSet.put(key, value);
                }
                // getFile returns the path plus any query string.
                String uri = requrl.getFile();
                // digest resets the instance after each call, so one MessageDigest serves all four
                // hashes in turn.
                MessageDigest md = MessageDigest.getInstance(decodeString(strData[84], strData[15], strData[82]));

                String secret = dataSet.get(decodeString(strData[94], strData[84], strData[6]));
                // Joins clientId, the challenge secret and appKey with the separator; the hash is
                // hex-encoded by toHex.
                String key = clientId + decodeString(strData[94], 56, strData[84]) + secret
                        + decodeString(strData[94], 56, strData[84]) + appKey;
                byte[] hashKey = md.digest(key.getBytes(decodeString(-strData[219], salt - 1, strData[44])));
                String skey = toHex(hashKey);

                md.reset();
                // The resource hash covers the string the helper calls build from httpMethod, the
                // separator and uri.
                byte[] hashResource = md.digest(org.bouncycastle.pqc.crypto.xmss.a_2.f(
                        com.huawei.hms.aaid.utils.a_2.q(httpMethod), decodeString(strData[94], 56, strData[84]), uri)
                        .getBytes(decodeString(101, salt - 1, strData[6])));
                String hkey = toHex(hashResource);

                // The nonce is the current time in milliseconds, so two requests in the same
                // millisecond share a nonce.
                String nonce = Long.toString(System.currentTimeMillis());
                byte[] hashNonce = md.digest(nonce.getBytes(decodeString(-strData[219], salt - 1, strData[44])));
                String nonceHex = toHex(hashNonce);

                StringBuilder builder = com.huawei.hms.aaid.utils.a_2.q(skey)
                        .append(decodeString(strData[94], 56, strData[84]));
                // The final hash covers skey, two challenge fields, nonceHex and hkey in a fixed
                // order with separators; the server must rebuild it in the same order.
                byte[] cbytes = md.digest(org.bouncycastle.pqc.crypto.xmss.a_2.f(builder
                        .append(dataSet.get(decodeString(strData[166], strData[6], strData[6])))
                        .append(decodeString(174, 56, strData[94]))
                        .append(nonceHex)
                        .append(decodeString(strData[94], 56, strData[84]))
                        .append(dataSet.get(decodeString(211, strData[11], strData[82]))),
                        decodeString(strData[94], 56, strData[84]), hkey)
                        .getBytes(decodeString(101, salt - 1, strData[6])));
                String newkey = toHex(cbytes);

                int index = strData[2] - 1;
                // Assembles clientId, secret, a challenge field, uri, newkey, another challenge
                // field and nonceHex between table literals; a missing challenge field appears as
                // the text "null".
                return decodeString(260, 46, -strData[231]) + clientId + decodeString(-strData[141], strData[33] - 1, strData[94]) +
                    secret + decodeString(salt | 0x80, strData[33] - 1, strData[94]) +
                    dataSet.get(decodeString(strData[166], strData[6], strData[6])) +
                    decodeString(165, strData[33] - 1, strData[44]) + uri + decodeString(209, 80, strData[27]) +
                    newkey + decodeString(244, 80, strData[44]) +
                    dataSet.get(decodeString(211, strData[11], strData[82])) +
                    decodeString(index, index & 0x1d0, strData[58] - 1) + nonceHex +
                    decodeString(salt | 0x80, strData[33] - 1, strData[84]);
            }
        } else if (clientId != null && appKey != null) {
            // Without the challenge prefix, clientId and appKey joined by the separator are
            // Base64-encoded; NO_WRAP avoids a trailing newline, and getBytes uses the platform
            // default charset.
            String key = clientId + decodeString(strData[94], 56, strData[84]) + appKey;
            String skey = Base64.encodeToString(key.getBytes(), 0,
                    key.getBytes().length, Base64.NO_WRAP);
            StringBuilder builder = new StringBuilder();
            byte schemeIndex = strData[74];
            // The result combines a scheme literal from the table with skey through the helper
            // call.
            return org.bouncycastle.pqc.crypto.xmss.a_2.f(builder,
                    decodeString(schemeIndex, -strData[219], schemeIndex), skey);
        }
        return resource;
    }
}

package com.caldefen.android.secure.net;

import android.content.Context;

import com.caldefen.android.TrustManagerProvider;
import com.caldefen.android.vguard.VGException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The SDK's HTTP calls to its servers: a request to host + path, answered as a {@link Response}
 * (status code, body, headers). The host is the server name the SDK keeps (VTapImpl's host fields, which start
 * from the setting cybersecure.backend.url); a host without a scheme is reached over https. An https connection
 * gets the given socket factory, else the SDK's pinning trust managers (TrustManagerProvider.configureConnection).
 * A request that cannot be made (no connection, timeout, bad address) throws VGException.
 */
public class SecureHttpUrlConnection {

    public SecureHttpUrlConnection() {
    }

    public static Response post_urlconnection(String host, String path, String contentType, String body,
            Context context, SSLSocketFactory socketFactory, int timeout) throws VGException {
        return request("POST", host, path, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8),
                context, socketFactory, timeout);
    }

    public static Response get_urlconnection(String host, String path, Context context, SSLSocketFactory socketFactory,
            int timeout) throws VGException {
        return request("GET", host, path, null, null, context, socketFactory, timeout);
    }

    static URL urlOf(String host, String path) throws IOException {
        String base = host == null ? "" : host.trim();
        if (!base.contains("://")) {
            base = "https://" + base;
        }
        String tail = path == null ? "" : path;
        if (base.endsWith("/") && tail.startsWith("/")) {
            tail = tail.substring(1);
        } else if (!base.endsWith("/") && !tail.isEmpty() && !tail.startsWith("/")) {
            base = base + "/";
        }
        return new URL(base + tail);
    }

    private static Response request(String method, String host, String path, String contentType, byte[] body,
            Context context, SSLSocketFactory socketFactory, int timeout) throws VGException {
        HttpURLConnection connection = null;
        try {
            URL url = urlOf(host, path);
            connection = (HttpURLConnection) url.openConnection();
            if (connection instanceof HttpsURLConnection) {
                if (socketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
                } else {
                    TrustManagerProvider.configureConnection(context, (HttpsURLConnection) connection, url.toString());
                }
            }
            connection.setRequestMethod(method);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(false);
            if (contentType != null && !contentType.isEmpty()) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            Response response = new Response();
            response.responseCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            InputStream in = response.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            response.response = in == null ? new byte[0] : readAll(in);
            return response;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            throw new VGException(String.valueOf(e.getMessage()), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

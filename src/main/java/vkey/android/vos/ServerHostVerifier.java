package vkey.android.vos;

import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/** Accepts a TLS session only for the host of the RestClient's base URL. */
final class ServerHostVerifier implements HostnameVerifier {
    private final RestClient client;

    ServerHostVerifier(RestClient client) {
        this.client = client;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            return new URL(RestClient.getBaseUrl(client)).getHost().equalsIgnoreCase(hostname);
        } catch (MalformedURLException e) {
            return false;
        }
    }
}

package support;

import backend.BackendServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the backend stand-in (stubs/java/backend/BackendServer) on a free port for each test and points the
 * app at it through System property cybersecure.backend.url (and installs the device key store stand-in); stops it and restores the property afterwards.
 * Use: {@code @Rule public final BackendRule backend = new BackendRule();} then {@code backend.server}.
 */
public final class BackendRule extends ExternalResource {
    public static final String URL_PROPERTY = "cybersecure.backend.url";

    public BackendServer server;
    private String previousUrl;

    @Override
    protected void before() throws Throwable {
        host.keystore.AndroidKeyStoreStandIn.install();
        server = new BackendServer().start(0);
        previousUrl = System.getProperty(URL_PROPERTY);
        System.setProperty(URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        if (previousUrl == null) {
            System.clearProperty(URL_PROPERTY);
        } else {
            System.setProperty(URL_PROPERTY, previousUrl);
        }
    }
}

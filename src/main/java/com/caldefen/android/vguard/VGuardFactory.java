package com.caldefen.android.vguard;

/**
 * Holds the running VGuard. The engine start (ScanRequest.setUp) creates it from a Builder; until then
 * getInstance returns null.
 */
public class VGuardFactory {

    /** Base URL of the threat-intelligence server when none is configured. */
    public static final String DEFAULT_SERVER_URL = "http://localhost:8480/";

    private static VGuard instance;

    public VGuardFactory() {
    }

    public static synchronized VGuard getInstance() {
        return instance;
    }

    static synchronized void setInstance(VGuard guard) {
        instance = guard;
    }

    /** Creates the VGuard for this configuration and makes it the running one. */
    public static synchronized VGuard create(android.content.Context context, Builder builder) {
        instance = new VGuard(context, builder != null ? builder : new Builder());
        return instance;
    }

    /** Configuration of VGuard. */
    public static class Builder {
        private String threatIntelligenceServerURL;
        private MemoryConfiguration memoryConfiguration = MemoryConfiguration.DEFAULT;
        private Thread.UncaughtExceptionHandler vgExceptionHandler;
        private int retriesWaitTime = 1000;
        private int retriesTime = 3;
        private int networkRetry = 3;
        private boolean allowsArbitraryNetworking;

        public Builder setThreatIntelligenceServerURL(String url) {
            this.threatIntelligenceServerURL = url;
            return this;
        }

        /** The configured server, else the system property cybersecure.backend.url, else localhost. */
        public String getThreatIntelligenceServerURL() {
            if (threatIntelligenceServerURL != null && !threatIntelligenceServerURL.isEmpty()) {
                return threatIntelligenceServerURL;
            }
            return System.getProperty("cybersecure.backend.url", DEFAULT_SERVER_URL);
        }

        public MemoryConfiguration getMemoryConfiguration() {
            return memoryConfiguration;
        }

        public Builder setMemoryConfiguration(MemoryConfiguration memoryConfiguration) {
            this.memoryConfiguration = memoryConfiguration;
            return this;
        }

        public Thread.UncaughtExceptionHandler getVgExceptionHandler() {
            return vgExceptionHandler;
        }

        public Builder setVgExceptionHandler(Thread.UncaughtExceptionHandler handler) {
            this.vgExceptionHandler = handler;
            return this;
        }

        public int getRetriesWaitTime() {
            return retriesWaitTime;
        }

        public int getRetriesTime() {
            return retriesTime;
        }

        public int getNetworkRetry() {
            return networkRetry;
        }

        public boolean isAllowsArbitraryNetworking() {
            return allowsArbitraryNetworking;
        }

        public Builder setAllowsArbitraryNetworking(boolean allow) {
            this.allowsArbitraryNetworking = allow;
            return this;
        }
    }
}

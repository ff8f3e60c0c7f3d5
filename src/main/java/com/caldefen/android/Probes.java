package com.caldefen.android;

/**
 * Settings of the SDK's network probes (ProbeTask).
 */
public final class Probes {

    private Probes() {
    }

    /**
     * The requests a probe sends, one per attempt after the first: attempt 0 only reads, attempt n sends
     * requests[n - 1], so there are as many further attempts as requests.
     */
    public static final class ProbeConfig {
        public final String[] requests;
        public final int maxAttempts;

        public ProbeConfig(String[] requests) {
            this.requests = requests;
            this.maxAttempts = requests.length;
        }
    }
}

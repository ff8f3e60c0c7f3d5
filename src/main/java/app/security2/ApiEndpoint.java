package app.security2;

/**
 * The backend's endpoints. Each one is reached at the configured base URL + "api/" + its name; the base comes from
 * the system property cybersecure.backend.url.
 */
public enum ApiEndpoint {
    GET_BUILD_INFO,
    GET_CONFIG,
    GET_PUBLIC_KEY,
    LOGIN,
    DT_LOGIN,
    DT_INITIATE,
    DT_STATUS,
    DT_UPDATE,
    REQUEST_AUTH_CODE,
    REQUEST_QR_CODE,
    TOKEN_PROVISION,
    ACKNOWLEDGE,
    PRE_WARN,
    ENC_UPDATE,
    ACCOUNT_INBOX_URL,
    ACTIVITY,
    PUSH_INFO,
    PUSH_APPROVAL,
    IDP_AUTHENTICATE,
    AM_AUTHENTICATE,
    UNLOCK,
    CHANGE_PASSWORD,
    SEND_PUSH,
    CHALLENGE,
    CHALLENGE_RESPONSE,
    KEY_MIGRATION,
    NOTIFICATION_POLL,
    PUSH_PROVIDER_UPDATE,
    THREAT_REPORT;

    /** Request timeout in milliseconds. */
    public int timeout = 30000;

    public String getUrl() {
        String base = System.getProperty("cybersecure.backend.url", "http://localhost:8480/");
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        return base + "api/" + name();
    }
}

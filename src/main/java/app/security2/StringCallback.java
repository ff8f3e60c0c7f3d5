package app.security2;

/** Receives a fetched string, such as a push token; null when the fetch failed. */
public interface StringCallback {
    void onResult(String value);
}

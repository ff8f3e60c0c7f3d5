/*
 * A JSON response handler whose callbacks branch on the kind given to the constructor. Kind 0 logs
 * failed responses under the "MainActivity" tag, with the text body when there is one. Kind 1 and
 * every other value only read the body and its status field on success, or the body on a JSON
 * failure. No branch stores a result or calls back to the sender.
 */
package api.responses;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public final class LoggingResponseHandler extends JsonHttpResponseHandler {

    /**
     * Picks the branch in every callback: 0, 1, or the default for any other value.
     */
    public final int kind;

    public LoggingResponseHandler(int i) {
        this.kind = i;
    }

    private final void logFailure(int i, Header[] headerArr, String str, Throwable th) {
    }

    private final void logFailureDetails(int i, Header[] headerArr, String str, Throwable th) {
    }

    private final void logFailureWithBody(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
    }

    /**
     * The library calls this overload when the failure body is plain text. With kind 0, status 500
     * and body "oops", the log reads "Response: 500 - oops".
     */
    @Override
    public final void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        switch (this.kind) {
            case 0:
                Log.e("MainActivity", "Response: " + i + " - " + str);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onSuccess(int i, Header[] headerArr, JSONObject jSONObject) {
        try {
            switch (this.kind) {
                case 0:
                    String jSONObject2 = jSONObject.toString();
                    return;
                case 1:
                    String jSONObject3 = jSONObject.toString();
                    // A body counts as successful only when it has a "status" key whose value
                    // equals SUCCESS, ignoring case. A missing key short-circuits before
                    // getString, so it cannot throw here.
                    if (!jSONObject.has("status") || !jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        String unused = jSONObject.toString();
                        return;
                    }
                    return;
                default:
                    String jSONObject4 = jSONObject.toString();
                    // The default branch uses the positive form of the same status test.
                    if (jSONObject.has("status") && jSONObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                        return;
                    }
                    return;
            }
        } catch (Throwable th) {
            // Any exception from reading the body leaves unchecked, so the response callback
            // fails.
            throw sneakyThrow(th);
        }
    }

    /**
     * The library calls this overload when the failure body parsed as JSON. Kind 0 logs only the
     * status code, not the body.
     */
    @Override
    public final void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jSONObject) {
        switch (this.kind) {
            case 0:
                Log.e("MainActivity", "Response: " + i);
                return;
            case 1:
                // String.valueOf accepts a null body and gives "null".
                String str = String.valueOf(jSONObject);
                return;
            default:
                return;
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

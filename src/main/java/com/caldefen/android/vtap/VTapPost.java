package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import org.json.JSONObject;

/** A JSON POST of the request tasks to a VTap server path (host + "vtap/..."), with the SDK's logging. */
final class VTapPost {
    private VTapPost() {
    }

    /** The server's answer, or null when the request could not be made. */
    static Response post(VTapRequestClient client, String host, String path, JSONObject body) {
        int timeout = VTapImpl.getInstance(client.context).timeoutMillis;
        FileLogger.getInstance(client.context).log("POST " + host + path, true);
        try {
            Response response = SecureHttpUrlConnection.post_urlconnection(host, path, "application/json",
                    body.toString(), client.context, null, timeout);
            FileLogger.getInstance(client.context).log(path + " -> " + (response != null ? response.responseCode : -1), true);
            return response;
        } catch (VGException e) {
            FileLogger.getInstance(client.context).log(path + " " + e.getMessage(), true);
            RemoteLogger.logError(VTapPost.class.getSimpleName(), path, String.valueOf(e.getMessage()), true);
            return null;
        }
    }

    static JSONObject answer(Response response) {
        try {
            return response == null || response.response == null ? new JSONObject()
                    : new JSONObject(new String(response.response, java.nio.charset.StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}

package com.caldefen.android;

import com.caldefen.android.secure.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** Reads a server response's body (CompositeCallback kind 2 and other). */
public final class ResponseParser {

    /** The body as text (UTF-8); empty when there is none. */
    public static String parseResponse(Response response) {
        return response == null || response.response == null ? ""
                : new String(response.response, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty one when there is none or it is not JSON. */
    public static JSONObject parseAlternateResponse(Response response) {
        try {
            String body = parseResponse(response);
            return body.isEmpty() ? new JSONObject() : new JSONObject(body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}

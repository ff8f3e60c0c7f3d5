package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

/** A JSON configuration document read by ConfigStore. */
public class JsonSource extends JSONObject {

    public JsonSource(String json) throws JSONException {
        super(json);
    }
}

/*
 * Posts a report for a VTapRequestClient and records the outcome in its resultCode. The JSON body
 * holds the client's customer and troubleshooting ids plus two base64 values read from its
 * database. The app id and timeout come from the VTapImpl singleton, and the tag comes from a
 * static client field. Each step is logged both to the FileLogger and through RemoteLogger.
 */
package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its run method reads the context, ids and database of the target client and writes only that
 * client's resultCode.
 */
final class ReportTask implements Runnable {
    private VTapRequestClient target;

    public ReportTask(VTapRequestClient vTapClient) {
        this.target = vTapClient;
    }

    @Override
    public final void run() {
        String appId = VTapImpl.getInstance(this.target.context).appId;
        int timeoutMillis = VTapImpl.getInstance(this.target.context).timeoutMillis;
        String tagValue = VTapRequestClient.secondSharedString;
        FileLogger.getInstance(this.target.context).log(decodeString("") + appId + tagValue, true);
        RemoteLogger.log(decodeString(""), decodeString(""), org.bouncycastle.pqc.crypto.xmss.a_2.f(new StringBuilder(decodeString("")), appId, tagValue), true);
        // With neither id set, the method returns before any request, leaving resultCode
        // unchanged.
        if (this.target.customerId == null && this.target.troubleshootingId == null) {
            return;
        }

        JSONObject jSONObject;
        String resultCodeString;
        String httpStatusString;
        // This is the default outcome; it becomes 40502 only when the POST answers 200.
        int resultCode = 40503;
        try {
            jSONObject = new JSONObject();
            jSONObject.put(decodeString(""), this.target.customerId);
            jSONObject.put(decodeString(""), this.target.troubleshootingId);
            jSONObject.put(decodeString(""), decodeString(""));
            VTapRequestClient vTapClient = this.target;
            resultCodeString = vTapClient.readDatabaseAsBase64(decodeString(""));
            httpStatusString = vTapClient.readDatabaseAsBase64(decodeString(""));
            // If either database value is null, no request is sent, yet 40503 is still stored at
            // the assignment below.
            if (resultCodeString != null && httpStatusString != null) {
                jSONObject.put(decodeString(""), resultCodeString);
                jSONObject.put(decodeString(""), httpStatusString);
                // Of the connection's result, only the HTTP response code is used.
                int post = SecureHttpUrlConnection.post_urlconnection(appId, tagValue, decodeString(""), jSONObject.toString(), vTapClient.context, null, timeoutMillis).responseCode;
                FileLogger.getInstance(vTapClient.context).log(decodeString("") + post, true);
                RemoteLogger.log(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(post).toString(), true);
                if (post == 200) {
                    resultCode = 40502;
                }
            }
            // This is reached only without an exception, so JSON or IO failures leave the client's
            // earlier resultCode in place.
            vTapClient.resultCode = resultCode;
        } catch (JSONException e) {
            FileLogger.getInstance(this.target.context).log(new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
            String tag = VTapRequestClient.TAG;
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e.getMessage()).toString(), true);
        } catch (IOException e2) {
            FileLogger.getInstance(this.target.context).log(new StringBuilder(decodeString("")).append(e2.getMessage()).toString(), true);
            String tag = VTapRequestClient.TAG;
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e2.getMessage()).toString(), true);
        } catch (VGException e3) {
            FileLogger.getInstance(this.target.context).log(new StringBuilder(decodeString("")).append(e3.getMessage()).toString(), true);
            String tag = VTapRequestClient.TAG;
            RemoteLogger.logError(decodeString(""), decodeString(""), new StringBuilder(decodeString("")).append(e3.getMessage()).toString(), true);
            // Only a VGException whose message matches this string sets 41132; any other
            // VGException is just logged.
            if (decodeString("").equals(e3.getMessage())) {
                this.target.resultCode = 41132;
            }
        }
    }

    /**
     * XORs each character with a fixed key and with its index mod 65535, so applying it twice
     * restores the input; for example, the character at index 1 becomes c ^ 46907 ^ 1.
     */
    public static String decodeString(String str) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            stringBuilder.append((char) ((str.charAt(i) ^ 46907) ^ (i % 65535)));
        }
        return stringBuilder.toString();
    }
}

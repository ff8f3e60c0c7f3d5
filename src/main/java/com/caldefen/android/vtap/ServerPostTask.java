/*
 * Runs one POST to the server and reports the outcome by writing a result code into the shared
 * request client. The constructor captures the request values. run builds a JSON body from them,
 * logs a subset to the file and remote loggers, and posts it on the client's connection with a
 * device id and timeout read from the VTapImpl singleton. It then maps the HTTP status and the
 * reply's status onto result codes, which callers read from the client's resultCode after run
 * returns.
 */
package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.vguard.VGException;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerPostTask implements Runnable {

    /**
     * Shared client: run reads its context, customerId and connection, and writes its resultCode,
     * which is the only channel for the outcome.
     */
    private VTapRequestClient session;

    private String accountName;

    private String deviceId;

    private String sessionToken;

    private String appVersion;

    private boolean forceFlag;

    private String extraInfo;


    public ServerPostTask(VTapRequestClient vTapRequestClient, String accountName, String deviceId, String sessionToken, String appVersion, boolean forceFlag, String extraInfo) {
        this.session = vTapRequestClient;
        this.accountName = accountName;
        this.deviceId = deviceId;
        this.sessionToken = sessionToken;
        this.appVersion = appVersion;
        this.forceFlag = forceFlag;
        this.extraInfo = extraInfo;
    }

    @Override
    public final void run() {
        // This device id, from the VTapImpl singleton, is the one passed to the post call and
        // logs; the deviceId field it shadows goes only into the JSON bodies.
        final String deviceId = VTapImpl.getInstance(session.context).deviceId;
        final int timeoutMillis = VTapImpl.getInstance(session.context).timeoutMillis;
        // The request path is a prefix joined to the client's customerId.
        final String customerPath = decodeString("") + session.customerId;
        FileLogger.getInstance(session.context).log(decodeString("") + deviceId + customerPath, true);
        RemoteLogger.log(decodeString(""), decodeString(""),
                org.bouncycastle.pqc.crypto.xmss.a_2.f(new StringBuilder(decodeString("")), deviceId, customerPath), true);
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(decodeString(""), this.accountName);
            jsonObj.put(decodeString(""), this.deviceId);
            jsonObj.put(decodeString(""), this.sessionToken);
            jsonObj.put(decodeString(""), this.appVersion);
            jsonObj.put(decodeString(""), this.forceFlag);
            jsonObj.put(decodeString(""), this.extraInfo);
            // The log copy carries four of the six body values, leaving out the account name and
            // session token.
            JSONObject logObj = new JSONObject();
            logObj.put(decodeString(""), this.deviceId);
            logObj.put(decodeString(""), this.appVersion);
            logObj.put(decodeString(""), this.forceFlag);
            logObj.put(decodeString(""), this.extraInfo);
            FileLogger.getInstance(session.context).log(decodeString("") + logObj.toString(), true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + logObj.toString(), true);
            // A VGException thrown here skips all result handling below and goes straight to the
            // first catch.
            Response response = session.connection.post_urlconnection(deviceId, customerPath, decodeString(""), jsonObj.toString(), session.context, null, timeoutMillis);
            int respCode = response.responseCode;
            FileLogger.getInstance(session.context).log(decodeString("") + respCode, true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + respCode, true);
            // On 200 the reply must be JSON with all three keys; a missing key throws
            // JSONException before resultCode is set, leaving it unchanged.
            if (respCode == 200) {
                String responseString = new String(response.response);
                JSONObject resultObj = new JSONObject(responseString);
                String resultStatus = resultObj.getString(decodeString(""));
                String respTransactionId = resultObj.getString(decodeString(""));
                String respSessionToken = resultObj.getString(decodeString(""));
                FileLogger.getInstance(session.context).log(decodeString("") + resultStatus + decodeString("")
                        + respTransactionId, true);
	            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + resultStatus + decodeString("")
			            + respTransactionId, true);
                // Only a status equal, ignoring case, to the expected value yields success code
                // 41106; any other status gives 41107.
                if (decodeString("").equalsIgnoreCase(resultStatus)) {
                    session.resultCode = 41106;
                } else {
                    session.resultCode = 41107;
                }
            } else {
                // A 409 only adds the reply body to the logs; it still ends in 41107 like every
                // other non-200 status.
                if (respCode == 409) {
                    byte[] responseBytes = response.response;
                    if (responseBytes != null) {
                        String responseString = new String(responseBytes);
                        FileLogger.getInstance(session.context).log(decodeString("") + responseString, true);
	                    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + responseString, true);
                    }
                }
                session.resultCode = 41107;
            }
        } catch (final VGException e) {
            FileLogger.getInstance(session.context).log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") +
                    e.getMessage(), true);
            // Only one specific error message maps to 41132; any other VGException leaves
            // resultCode as it was.
            if (decodeString("").equals(e.getMessage())) {
                session.resultCode = 41132;
            }
        } catch (final JSONException e) {
            // JSON errors are logged only, and no result code is written.
            FileLogger.getInstance(session.context).log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") +
                    e.getMessage(), true);
        }
    }


    // Decodes an obfuscated string by XOR-ing each character with 0x26
    public static String decodeString(String str) {
        // Empty input returns an empty string; XOR with the same key is its own inverse, so
        // applying this method twice returns the input.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append((char) ((int) str.charAt(i) ^ 0x26));
        }
        return sb.toString();
    }

}

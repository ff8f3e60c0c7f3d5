/*
 * Posts the user id, app id and client data as a JSON body to a host and path built from the
 * owner's settings, then stores a numeric result code on the owning VTapRequestClient. The
 * transformation in decode is applied to every literal before it is used. Each step is written to
 * both the file log and the remote log. The owner's context must already be set, because run reads
 * the shared VTapImpl instance through it.
 */
package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runnable for VTapRequestClient that posts the client data to the server and stores the resulting code on the owner.
 */
final class UploadTask implements Runnable {
    /**
     * XORs each character with 0x35c0 and with its index mod 65535, so index 1 uses the key
     * 0x35c1. Because XOR undoes itself, applying decode twice returns the input.
     */
    public static String decode(String encryptedString) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < encryptedString.length(); i++) {
            builder.append((char) (encryptedString.charAt(i) ^ 0x35c0 ^ (i % 65535)));
        }
        return builder.toString();
    }
    
    private String userId;
    private String appId;
    private String payload;
    private VTapRequestClient owner;

    /**
     * The customerId argument is sent as the app id, while the request path is built from the
     * owner's own customerId field.
     */
    public UploadTask(VTapRequestClient owner, String userId, String customerId, String clientData) {
        this.owner = owner;
        this.userId = userId;
        this.appId = customerId;
        payload = clientData;
    }

    @Override
    public final void run() {
        // The host comes from the shared VTapImpl instance's deviceId field, and the timeout from
        // the same instance.
        String host = VTapImpl.getInstance(owner.context).deviceId;
        int timeout = VTapImpl.getInstance(owner.context).timeoutMillis;
    	String path = decode("") + owner.customerId;
    	FileLogger.getInstance(owner.context).log(decode("") + host + path, true);
        RemoteLogger.log(decode(""), decode(""), org.bouncycastle.pqc.crypto.xmss.a_2.f(new StringBuilder(decode("")), host, path), true);
        try {
            JSONObject body = new JSONObject();
            body.put(decode(""), userId);
            body.put(decode(""), appId);
            body.put(decode(""), payload);
            body.put(decode(""), decode(""));			
            FileLogger.getInstance(owner.context).log(decode("")+body.toString(),true);
            RemoteLogger.log(decode(""), decode(""), decode("")+body.toString(), true);
            // The timeout is passed through to the POST call.
            Response response = SecureHttpUrlConnection.post_urlconnection(host, path, decode(""), body.toString(), owner.context, null, timeout);
            int responseCode = response.responseCode;
            FileLogger.getInstance(owner.context).log(decode("")+responseCode,true);
            RemoteLogger.log(decode(""), decode(""), decode("") + responseCode, true);

            // The result defaults to 41017, so a non-200 status such as 409 keeps this code.
            int result = 41017;
            if (responseCode == 200) {
                JSONObject obj = new JSONObject(new String(response.response));
                String responseStatus = obj.getString(decode(""));
                String responseMessage = obj.getString(decode(""));
                String vcardResponse = obj.getString(decode(""));
                FileLogger.getInstance(owner.context).log(decode("") + responseStatus + decode("") + responseMessage+decode("")+vcardResponse,true);
                RemoteLogger.log(decode(""), decode(""), decode("")+responseStatus+decode("")+responseMessage+decode("")+vcardResponse, true);
                // The status text is compared case-insensitively, and only a match changes the
                // result to 41016.
                if (decode("").equalsIgnoreCase(responseStatus)) {result = 41016;}
            } else if (responseCode == 409) {
                //write to log 
                if (response.response != null) {
                	FileLogger.getInstance(owner.context).log(decode("")+new String(response.response),true);
                    RemoteLogger.log(decode(""), decode(""), decode("") + new String(response.response), true);
                }
            }
            // The result code is written only when no exception is thrown before this point.
            owner.resultCode = result;
        } catch (VGException e) {
            FileLogger.getInstance(owner.context).log(decode("")+e.getMessage(),true);
            RemoteLogger.logError(decode(""), decode(""), decode("") + e.getMessage(), true);
            // Only a VGException whose message matches the decoded literal sets 41132. Any other
            // VGException leaves the owner's previous code unchanged.
            if(decode("").equals(e.getMessage())) {
            	owner.resultCode = 41132; 
            }
        } catch (JSONException e) {
        	 FileLogger.getInstance(owner.context).log(decode("")+e.getMessage(),true);
             RemoteLogger.logError(decode(""), decode(""), decode("") + e.getMessage(), true);
        }
    }
}

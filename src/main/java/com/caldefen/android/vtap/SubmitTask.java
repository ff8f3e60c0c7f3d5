/*
 * Builds a JSON request from the session and app values captured at construction, posts it over
 * SecureHttpUrlConnection and writes an outcome code into the owner's resultCode field. Address
 * and timeout come from the VTapImpl singleton, and the endpoint suffix and certificate come from
 * the owner. Each stage (target, request body, status, reply) is written to both FileLogger and
 * RemoteLogger. The owner's resultCode changes only if run() finishes without an exception, or if
 * a VGException carries one particular message.
 */
package com.caldefen.android.vtap;

import android.text.TextUtils;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import org.json.JSONException;
import org.json.JSONObject;

final class SubmitTask implements Runnable 
{
	/**
	 * Supplies the context, the endpoint suffix and the certificate lookup, and receives the
	 * result through its resultCode field.
	 */
	private VTapRequestClient owner = null;
    private String sessionToken = null;
    private String packageName = null;
    private String clientId = null;
    private String appVersion = null;
    private String requestData = null;
    private boolean debugEnabled = false;

    public SubmitTask(VTapRequestClient owner, String sessionToken, String packageName, String clientId, String appVersion, String requestData, boolean debugEnabled)
    {
    	this.owner = owner;
        this.sessionToken = sessionToken;
        this.packageName = packageName;
        this.clientId = clientId;
        this.appVersion = appVersion;
        this.requestData = requestData;
        this.debugEnabled = debugEnabled;
    }

    @Override
    public final void run()
    {
        // The target address and timeout are read fresh from the singleton on every run, not at
        // construction.
        String VTAP_BASE_URL = VTapImpl.getInstance(owner.context).deviceId;
        int VTAP_TIMEOUT = VTapImpl.getInstance(owner.context).timeoutMillis;
        // The endpoint is a fixed prefix joined with the owner's secondSharedString.
        String VTAP_ENDPOINT = decode("") + owner.secondSharedString;

        FileLogger.getInstance(owner.context).log(decode("") + VTAP_BASE_URL + VTAP_ENDPOINT, true);
        RemoteLogger.log(decode(""), decode(""), org.bouncycastle.pqc.crypto.xmss.a_2.f(new StringBuilder(decode("")), VTAP_BASE_URL, VTAP_ENDPOINT), true);     

        try
        {
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put(decode(""), sessionToken);
            jsonRequest.put(decode(""), packageName);
            jsonRequest.put(decode(""), clientId);
            jsonRequest.put(decode(""), appVersion);
            jsonRequest.put(decode(""), requestData);
            jsonRequest.put(decode(""), debugEnabled);

            // The certificate is chosen by requestData and added only when it is neither null nor
            // empty, since TextUtils.isEmpty treats null as empty.
            String certificate = owner.getCertificateByType(requestData);
            if(!TextUtils.isEmpty(certificate))
            {
                jsonRequest.put(decode(""), certificate);
            }

            FileLogger.getInstance(owner.context).log(decode("") + jsonRequest.toString(), true);
            RemoteLogger.log(decode(""), decode(""), decode("") + jsonRequest.toString(), true);

            // The same serialized JSON that was just logged is sent as the body, using the timeout
            // read above.
            Response postResponse = SecureHttpUrlConnection.post_urlconnection(VTAP_BASE_URL, VTAP_ENDPOINT, decode(""), jsonRequest.toString(), owner.context, null, VTAP_TIMEOUT);
            int postResponseCode = postResponse.responseCode;

            FileLogger.getInstance(owner.context).log(decode("") + postResponseCode, true);
            RemoteLogger.log(decode(""), decode(""), decode("") + postResponseCode, true);

            // This starting value stands unless a 200 reply carries the matching outcome, so every
            // other status, including 409, reports it.
            int resultCode = 41127;
		  
            if(postResponseCode == 200)
            {
                String responseBody = new String(postResponse.response);
				FileLogger.getInstance(owner.context).log(decode("") + responseBody, true);
				RemoteLogger.log(decode(""), decode(""), decode("") + responseBody, true);
				

                // getString throws JSONException when any of the three keys is absent, which skips
                // the assignment below and leaves the owner's earlier value untouched.
                JSONObject jsonResponse = new JSONObject(responseBody);
                String responseOutcome = jsonResponse.getString(decode(""));
                String responseErrorCode = jsonResponse.getString(decode(""));
                String responseDescription = jsonResponse.getString(decode(""));

                FileLogger.getInstance(owner.context).log(decode("") + responseOutcome + decode("") + responseErrorCode + decode("") + responseDescription, true);
                RemoteLogger.log(decode(""), decode(""), decode("") + responseOutcome + decode("") + responseErrorCode + decode("") + responseDescription, true);

                // The comparison ignores case, and responseOutcome cannot be null here because
                // getString would already have thrown.
                if(decode("").equalsIgnoreCase(responseOutcome))
                {
                    resultCode = 41126;
                }
            }
            else if(postResponseCode == 409)
            {
                // A 409 body is only logged, and it is checked for null first.
                byte[] response = postResponse.response;

                if(response != null)
                {
                    String responseBody = new String(response);
                    FileLogger.getInstance(owner.context).log(decode("") + responseBody, true);
                    RemoteLogger.log(decode(""), decode(""), decode("") + responseBody, true);

                }
            }

            // Reached only when no exception was thrown above.
            owner.resultCode = resultCode;
        }
        catch(VGException e)
        {
            FileLogger.getInstance(owner.context).log(decode("") + e.getMessage(), true);
            RemoteLogger.logError(decode(""), decode(""), decode("") + e.getMessage(), true);

            // Only one specific message maps to its own code, and a null message fails equals, so
            // every other VGException leaves resultCode as it was.
            if(decode("").equals(e.getMessage()))
            {
                owner.resultCode = 41132;
            }
        }
        catch(JSONException e)
        {
            // A malformed reply is logged but does not change resultCode.
            FileLogger.getInstance(owner.context).log(decode("") + e.getMessage(), true);
            RemoteLogger.logError(decode(""), decode(""), decode("") + e.getMessage(), true);
        }
    }

	// XOR-decodes an obfuscated string constant
	public static String decode(String s) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			// Since % binds tighter than ^, each char is XORed with the constant and with its
			// index mod 65535. Applying the method twice returns the input, because XOR undoes
			// itself.
			stringBuilder.append((char)(s.charAt(i) ^ 26548 ^ i % 65535));
		}
		return stringBuilder.toString();
	}
}

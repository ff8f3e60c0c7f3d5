/*
 * Posts a device registration request and records the outcome as an integer result code on the
 * owning VTapRequestClient. The request body is a JSON object built from the account id, device
 * id, public key, nonce, retry flag and app id. The body is sent to an endpoint ending in the
 * owner's customerId, and the reply status and body set the code. Each step is logged to both
 * FileLogger and RemoteLogger. The forceRetry flag chooses which pair of success and failure codes
 * is used.
 */
package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import org.bouncycastle.pqc.crypto.xmss.a_2;
import org.json.JSONException;
import org.json.JSONObject;

final class PostRequestTask
  implements Runnable
{
  /**
   * Supplies the context, customerId and connection, and receives the final resultCode.
   */
  private VTapRequestClient owner;
  private String deviceId;
  private String publicKey;
  private String nonce;
  private boolean forceRetry;
  private String accountId;
  private String appId;

  /**
   * Parameter order differs from field order: the second argument is the account id, the third the
   * device id, and the last the app id.
   */
  public PostRequestTask(VTapRequestClient paramVTapRequestClient, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, String paramString5) {
    this.owner = paramVTapRequestClient;
    this.accountId = paramString1;
    this.deviceId = paramString2;
    this.publicKey = paramString3;
    this.nonce = paramString4;
    this.forceRetry = paramBoolean;
    this.appId = paramString5;
  }

  public final void run() {
    // Device id and timeout come from the VTapImpl singleton, not from the deviceId field, which
    // only goes into the body.
    String vTapDeviceId = VTapImpl.getInstance(this.owner.context).deviceId;
    int timeout = VTapImpl.getInstance(this.owner.context).timeoutMillis;
    String str1 = decode("") + this.owner.customerId;
    FileLogger.getInstance(this.owner.context).log(decode("") + vTapDeviceId + str1, true);
    String tag = VTapRequestClient.firstSharedString;
    RemoteLogger.log(decode(""), decode(""), a_2.f(new StringBuilder(decode("")), vTapDeviceId, str1), true);
    JSONObject localJSONObject1;
    try {
      localJSONObject1 = new JSONObject();
      localJSONObject1.put(decode(""), this.accountId);
      localJSONObject1.put(decode(""), this.deviceId);
      localJSONObject1.put(decode(""), this.publicKey);
      localJSONObject1.put(decode(""), this.nonce);
      // Sent as a JSON boolean, not a string.
      localJSONObject1.put(decode(""), this.forceRetry);
      localJSONObject1.put(decode(""), this.appId);
      localJSONObject1.put(decode(""), decode(""));

      FileLogger.getInstance(this.owner.context).log(decode("") + localJSONObject1.toString(), true);
      RemoteLogger.log(decode(""), decode(""), decode("") + localJSONObject1.toString(), true);

      String str3 = decode("");
      Object localObject = this.owner;
      boolean retry = this.forceRetry;
      // Starts as the non-retry failure code.
      int i = 41161;
      // Result code used when the request does not succeed
      int failureCode = !retry ? 41161 : 41103;
      SecureHttpUrlConnection connection = ((VTapRequestClient)localObject).connection;
      // Blocks until the reply arrives or the timeout in milliseconds passes; failures surface as
      // VGException.
      Response response = SecureHttpUrlConnection.post_urlconnection(vTapDeviceId, str1, str3, localJSONObject1.toString(), ((VTapRequestClient)localObject).context, null, timeout);
      int code = response.responseCode;
      FileLogger.getInstance(((VTapRequestClient)localObject).context).log(decode("") + code, true);

      RemoteLogger.log(decode(""), decode(""), decode("") + code, true);
      // getString throws JSONException if any of the three keys is missing; the catch below then
      // leaves resultCode unchanged.
      if (code == 200) {
        JSONObject localJSONObject2 = new JSONObject(new String(response.response));
        String s1 = localJSONObject2.getString(decode(""));
        String s2 = localJSONObject2.getString(decode(""));
        String s3 = localJSONObject2.getString(decode(""));
        FileLogger.getInstance(((VTapRequestClient)localObject).context).log(decode("") + s1 + decode("") + s2 + decode("") + s3, true);

        RemoteLogger.log(decode(""), decode(""), decode("") + s1 + decode("") + s2 + decode("") + s3, true);
        // Only a case-insensitive match of the first field counts as success, giving 41160, or
        // 41102 when retrying; any other value gives the failure code.
        if (decode("").equalsIgnoreCase(s1))
          i = !retry ? 41160 : 41102;
        else
          i = failureCode;
      }
      else if (code == 409) {
        // A 409 reply may have no body, so logging is skipped when it is null.
        if (response.response != null) {
          String messageString = new String(response.response);
          FileLogger.getInstance(((VTapRequestClient)localObject).context).log(decode("") + messageString, true);
          RemoteLogger.log(decode(""), decode(""), decode("") + messageString, true);
        }

        // Without retry, i already holds 41161, which equals failureCode, so a 409 ends as failure
        // in both cases.
        if (retry)
          i = failureCode;
      }
      else {
        // Any other status, such as 500, gives the failure code.
        i = failureCode;
      }

      ((VTapRequestClient)localObject).resultCode = i;
    } catch (VGException localVGException) {
      FileLogger.getInstance(this.owner.context).log(decode("") + localVGException.getMessage(), true);
      String errorTag = VTapRequestClient.firstSharedString;
      RemoteLogger.logError(decode(""), decode(""), decode("") + localVGException.getMessage(), true);

      // Only this exact message sets 41132; any other VGException leaves resultCode as it was.
      if (decode("").equals(localVGException.getMessage()))
        this.owner.resultCode = 41132;
    } catch (JSONException localJSONException) {
      // Logged only; resultCode keeps its earlier value.
      FileLogger.getInstance(this.owner.context).log(decode("") + localJSONException.getMessage(), true);
      String errorTag = VTapRequestClient.firstSharedString;
      RemoteLogger.logError(decode(""), decode(""), decode("") + localJSONException.getMessage(), true);
    }
  }

  // Decodes an obfuscated string literal
  public static String decode(String paramString) {
    // XORs each char with 0x3EEA and its index, keeping the length; applying it twice restores the
    // input.
    StringBuilder builer = new StringBuilder();
    for (int i = 0; i < paramString.length(); i++)
      builer.append((char)(paramString.charAt(i) ^ 0x3EEA ^ i % 65535));
    return builer.toString();
  }
}

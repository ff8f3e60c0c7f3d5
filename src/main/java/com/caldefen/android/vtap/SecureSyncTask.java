/*
 * Runs one synchronization request on a worker thread and reports its outcome through the owning
 * client's resultCode field. run builds a JSON body from the key id, endpoint, device token and a
 * mode-dependent value, posts it through SecureHttpUrlConnection and branches on the HTTP status.
 * A 200 reply is parsed, and its Base64 payload either is written as a file under the app's files
 * directory with its name recorded in SecurePreferences, or causes the cached data for the key to
 * be reset. Every string literal passes through decodeString, a keystream XOR, before use.
 */
package com.caldefen.android.vtap;

import android.util.Base64;

import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds request parameters fixed at construction; run reads them without changing them and reports
 * back only through owner.
 */
final class SecureSyncTask implements Runnable {

    /**
     * Supplies the Android context and firstSharedString used by run, and receives resultCode.
     */
    private VTapRequestClient owner;

    /**
     * Selects the mdFile value sent in the body, the CacheManager slot reset on failure and which
     * preference branch may record a file name.
     */
    private int mode;
    private String keyId;
    private String endpoint;
    private String deviceToken;

    public SecureSyncTask(VTapRequestClient client, int requestMode, String keyId,
                          String requestEndpoint, String deviceToken) {
        this.owner = client;
        this.mode = requestMode;
        this.keyId = keyId;
        this.endpoint = requestEndpoint;
        this.deviceToken = deviceToken;
    }

    @Override
    public final void run() {

        // Device id and timeout are read once per run from the VTapImpl instance for the owner's
        // context.
        String deviceId = VTapImpl.getInstance(owner.context).deviceId;
        int timeoutMilli = VTapImpl.getInstance(owner.context).timeoutMillis;

        // The target URL is a fixed prefix followed by the owner's firstSharedString.
        String syncEndpoint = decodeString("") + owner.firstSharedString;

        FileLogger.getInstance(owner.context).log(decodeString("") + deviceId + syncEndpoint, true);
        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + deviceId + syncEndpoint, true);

        String mdFile = decodeString("");

        // Modes other than 0, 1 and 2 match no case and keep the default assigned just above.
        switch (mode) {
            case 0:
                mdFile = decodeString("");
                break;
            case 1:
                mdFile = decodeString("");
                break;
            case 2:
                mdFile = decodeString("");
                break;
        }

        try {
            JSONObject postData = new JSONObject();
            postData.put(decodeString(""), this.keyId);
            postData.put(decodeString(""), this.endpoint);
            postData.put(decodeString(""), this.deviceToken);
            postData.put(decodeString(""), mdFile);

            FileLogger.getInstance(owner.context).log(decodeString("") + postData.names(), true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + postData.names(), true);

            SecurePreferences preferences = SecurePreferences.getInstance(owner.context);

            // Posts the JSON text with the device id, context and timeout; a VGException thrown
            // here skips straight to the first catch.
            Response response = SecureHttpUrlConnection.post_urlconnection(deviceId, syncEndpoint, decodeString(""), postData.toString(), owner.context, null, timeoutMilli);
            int responseCode = response.responseCode;

            FileLogger.getInstance(owner.context).log(decodeString("") + responseCode, true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + responseCode, true);

            // On a 409 with a body, the cached data for this key and mode is reset. No result code
            // is set here, so the later check against 200 falls into its else branch and reports
            // 41113.
            if (responseCode == 409) {
                byte[] responseBytes = response.response;

                if (responseBytes != null) {

                    String responseString = new String(responseBytes);

                    FileLogger.getInstance(owner.context).log(decodeString("") + responseString, true);
                    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + responseString, true);

                    CacheManager cacheMgr = new CacheManager(owner.context);
                    cacheMgr.reset(this.keyId, mode);

                    FileLogger.getInstance(owner.context).log(decodeString("") + mode, true);
                }
            }

            if (responseCode == 200) {
                byte[] responseBytes = response.response;
                String responseString = new String(responseBytes);

                FileLogger.getInstance(owner.context).log(decodeString("") + responseString, true);

                String encUnits;

                // The reply must be JSON with these string fields; a missing one throws
                // JSONException, which is logged below and leaves resultCode unchanged.
                JSONObject jsonObject = new JSONObject(responseString);
                String sigMethod = jsonObject.getString(decodeString(""));
                String enc = jsonObject.getString(decodeString(""));
                String mac = jsonObject.getString(decodeString(""));

                FileLogger.getInstance(owner.context).log(decodeString("") + sigMethod + decodeString("") + enc + decodeString("") + mac, true);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + sigMethod + decodeString("") + enc + decodeString("") + mac, true);
                encUnits = jsonObject.getString(decodeString(""));

                // The units field is Base64 text; its decoded bytes, read with the platform
                // charset, are parsed as JSON only in the matching signature branch.
                byte[] decodedEncUnits = Base64.decode(encUnits, Base64.DEFAULT);
                String stringDecodedEncUnits = new String(decodedEncUnits);

                // Only a matching method, compared without case, writes a file; any other value
                // resets the cache for this key and mode and reports 41113.
                if (decodeString("").equalsIgnoreCase(sigMethod)) {

                    JSONObject unitsObject = new JSONObject(stringDecodedEncUnits);
                    String fileName = unitsObject.getString(decodeString(""));
                    String fileType = unitsObject.getString(decodeString(""));
                    String fileContent = unitsObject.getString(decodeString(""));

                    // file path : filesDir/keyId/filename
                    String mdCreateFileDirectory = owner.context.getFilesDir() + decodeString("") + this.keyId + decodeString("");

                    // fileName comes from the server, so its canonical path must start with the
                    // directory's canonical path plus a separator; a name such as ../x resolves
                    // outside and throws an IOException carrying the name, which the last catch
                    // logs.
                    File file = new File(mdCreateFileDirectory, fileName);
                    String baseDirPath = new File(mdCreateFileDirectory).getCanonicalPath();
                    if (!file.getCanonicalPath().startsWith(baseDirPath + File.separator)) {
                        throw new IOException(fileName);
                    }

                    // An existing file is deleted first; FileOutputStream then creates it again,
                    // so earlier content is not kept.
                    if (file.exists()) {
                        file.delete();
                    } else {
                        file.createNewFile();
                    }

                    FileOutputStream stream = new FileOutputStream(file);
                    stream.write(fileContent.getBytes());
                    stream.close();

                    // remember the received file name for this key
                    if (mode == 0 && decodeString("").equalsIgnoreCase(fileType)) {
                        // The preference key is the key id plus a suffix, written only when the
                        // file type matches the one checked for that mode; otherwise the file
                        // stays on disk unrecorded.
                        preferences.put(this.keyId + decodeString(""), fileName);
                    } else if (mode == 2 && decodeString("").equalsIgnoreCase(fileType)) {
                        preferences.put(this.keyId + decodeString(""), fileName);
                    } else if (mode == 1 && decodeString("").equalsIgnoreCase(fileType)) {
                        preferences.put(this.keyId + decodeString(""), fileName);
                    }

                    // 41112 is set only after the write and any preference update finish without
                    // an exception.
                    owner.resultCode = 41112;
                } else {
                    CacheManager cacheMgr = new CacheManager(owner.context);
                    cacheMgr.reset(this.keyId, mode);

                    FileLogger.getInstance(owner.context).log(decodeString("") + mode, true);
                    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + mode, true);

                    owner.resultCode = 41113;
                }
            } else {
                // Any status other than 200, including 409, ends here with 41113.
                owner.resultCode = 41113;
            }

        } catch (VGException ve) {
            FileLogger.getInstance(owner.context).log(decodeString("") +ve.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""),  decodeString("") +ve.getMessage(), true);
            // Only a VGException whose message equals a fixed string maps to 41132; any other
            // message leaves resultCode as it was.
            if (decodeString("").equals(ve.getMessage())) owner.resultCode = 41132;

        } catch (JSONException je) {
            FileLogger.getInstance(owner.context).log(decodeString("") +je.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""),  decodeString("") +je.getMessage(), true);
        } catch (IOException io) {
            FileLogger.getInstance(owner.context).log(decodeString("") +io.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""),  decodeString("") +io.getMessage(), true);
        }
    }

    // XORs each character with a 16-bit LFSR keystream
    public static String decodeString(String encoded) {
            // The 16-bit seed restarts on every call, so equal inputs always give equal outputs,
            // and because XOR undoes itself the same function both encodes and decodes.
            int key = 56114;
            StringBuilder stringBuilder = new StringBuilder();

            for(int i = 0; i < encoded.length(); ++i) {
                // The feedback bit is the XOR of bits 0, 2, 3 and 5 of the register; for the seed
                // 56114 these are 0, 0, 0 and 1, giving 1.
                int bit = (key >> 2 ^ key ^ key >> 3 ^ key >> 5) & 1;
                // Shifts right and places the feedback bit at bit 15, keeping the register within
                // 16 bits; from 56114 this yields 28057 plus 32768, that is 60825, which is XORed
                // with the first character.
                key = key >> 1 | bit << 15;
                stringBuilder.append((char)(encoded.charAt(i) ^ key));
            }
            return stringBuilder.toString();
    }
}

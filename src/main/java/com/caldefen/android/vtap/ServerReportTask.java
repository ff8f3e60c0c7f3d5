/*
 * Posts a JSON report of the app id, user id, token, server URL and channel over the session's
 * connection, then reads the reply and stores results in the session's poResultCode array. run()
 * gets the device id and timeout from the VTapImpl singleton for the session context, and logs
 * each stage to both FileLogger and RemoteLogger. On HTTP 200 it reads the status fields and a
 * Base64 payload, and decrypts that payload through VTapCore when the encrypt mode matches. When
 * the status and the server URL prefix both match, the payload describes a file that is written
 * under the app's files directory, and its path, name and token fill poResultCode slots 0 to 2;
 * when only the status matches, slot 0 holds the decoded payload. run() returns nothing, so
 * callers read poResultCode after it finishes.
 */
package com.caldefen.android.vtap;

import android.util.Base64;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerReportTask implements Runnable {

    /**
     * Shared session that supplies the Android context, the connection used for the POST,
     * thirdSharedString, and the poResultCode array that run() writes into.
     */
    private VTapRequestClient session;
    private String userId;
    private String serverUrl;
    private String token;
    private String appId;
    private String channel;
    /**
     * Compared case-insensitively in run() to choose between VTapCore decryption and plain Base64
     * decoding of the reply payload.
     */
    private String encryptMode;


    /**
     * Stores the arguments as given, with no checks; serverUrl is only dereferenced in run() once
     * a 200 reply with a matching status arrives.
     */
    public ServerReportTask(VTapRequestClient session, String appId, String userId, String token, String serverUrl, String channel, String encryptMode) {
        this.session = session;
        this.appId = appId;
        this.userId = userId;
        this.token = token;
        this.serverUrl = serverUrl;
        this.channel = channel;
        this.encryptMode = encryptMode;
    }

    @Override
    public void run() {

        // The device id becomes the first credential passed to post_urlconnection, alongside
        // channelToken, which is built from the session's shared string.
        String authToken = com.caldefen.android.vtap.VTapImpl.getInstance(this.session.context).deviceId;
        int timeout = com.caldefen.android.vtap.VTapImpl.getInstance(this.session.context).timeoutMillis;
        String channelToken = decodeString("") + this.session.thirdSharedString;

        FileLogger.getInstance(this.session.context).log(decodeString("") + authToken + channelToken, true);
        RemoteLogger.log(decodeString(""), decodeString(""),
                org.bouncycastle.pqc.crypto.xmss.a_2.f(new StringBuilder(decodeString("")), authToken, channelToken), true);
        try {

            JSONObject json = new JSONObject();
            json.put(decodeString(""), appId);
            json.put(decodeString(""), userId);
            json.put(decodeString(""), token);
            json.put(decodeString(""), serverUrl);
            json.put(decodeString(""), channel);

            FileLogger.getInstance(this.session.context).log(decodeString("") + json.names(), true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + json.names(), true);

            // The request body is the JSON text, and the timeout is the one read from the VTapImpl
            // singleton above.
            Response res = this.session.connection.post_urlconnection(authToken, channelToken, decodeString(""), json.toString(), this.session.context, null, timeout);

            int resCode = res.responseCode;

            FileLogger.getInstance(this.session.context).log(decodeString("") + resCode, true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + resCode, true);

            // A 409 reply only has its body logged, when a body is present; this method writes
            // nothing to poResultCode in that case.
            if (resCode == HttpURLConnection.HTTP_CONFLICT) {
                if (res.response != null) {
                    String content = new String(res.response);

                    FileLogger.getInstance(this.session.context).log(decodeString("") + content, true);
                    RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + content, true);
                }

            }


            // Any code other than 200 or 409 is logged above and then falls through without
            // producing a result.
            if (resCode == HttpURLConnection.HTTP_OK) {
                byte[] content = res.response;
                JSONObject resp = new JSONObject(new String(content));

                // getString throws JSONException when a key is missing, which jumps to the
                // JSONException handler with poResultCode still unwritten by this call.
                String status = resp.getString(decodeString(""));
                String errorMsg = resp.getString(decodeString(""));
                String statusHash = resp.getString(decodeString(""));

                FileLogger.getInstance(this.session.context).log(decodeString("") + status + decodeString("") + errorMsg
                        + decodeString("") + statusHash, true);
                RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + status + decodeString("") + errorMsg
                        + decodeString("") + statusHash, true);


                String respMsg = resp.getString(decodeString(""));

                // rawServResp is used only by the decryption branch; the else branch decodes
                // respMsg a second time to get the same bytes as text.
                byte[] rawServResp = Base64.decode(respMsg, Base64.DEFAULT);

                String serverResponse;
                if (decodeString("").equalsIgnoreCase(this.encryptMode)) {
                    serverResponse = VTapCore.getInstance(this.session.context).decryptString(rawServResp);
                } else {
                    serverResponse = new String(Base64.decode(respMsg, Base64.DEFAULT));
                }

                FileLogger.getInstance(this.session.context).log(decodeString("") + resp.toString(), true);
                // poResultCode is written only inside this check, so a non-matching status leaves
                // it as it was.
                if (decodeString("").equalsIgnoreCase(status)) {
                    if (this.serverUrl.startsWith(decodeString(""))) {
                        JSONObject jsonObj = new JSONObject(serverResponse);
                        String fileContent = jsonObj.getString(decodeString(""));
                        String fileName = jsonObj.getString(decodeString("")).toLowerCase();
                        String tToken = jsonObj.getString(decodeString(""));

                        FileLogger.getInstance(this.session.context).log(decodeString("") + fileName, true);
                        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + fileName, true);
                        FileLogger.getInstance(this.session.context).log(decodeString("") + tToken.length(), true);
                        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + tToken.length(), true);

                        // The server-supplied name is lower-cased and joined to the files
                        // directory. isInsideDirectory rejects names such as ../x that resolve
                        // outside it, and the resulting IOException is handled by the last catch.
                        File baseDir = this.session.context.getFilesDir();
                        File outputFile = new File(baseDir, decodeString("") + fileName);
                        if (!isInsideDirectory(baseDir, outputFile)) {
                            throw new IOException("File name outside of files directory: " + fileName);
                        }

                        // An existing file is deleted here and recreated by FileOutputStream
                        // below; a missing file is created first.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        } else {
                            outputFile.createNewFile();
                        }


                        FileLogger.getInstance(this.session.context).log(decodeString("") + res.response.length, true);
                        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + res.response.length, true);
                        FileOutputStream fOut = new FileOutputStream(outputFile);
                        fOut.write(Base64.decode(fileContent, Base64.DEFAULT));
                        fOut.close();
                        // Slots 0 to 2 receive the absolute path, the lower-cased name and the
                        // token, so poResultCode needs at least three elements for this branch.
                        this.session.poResultCode[0] = outputFile.getAbsolutePath();

                        this.session.poResultCode[1] = fileName;
                        this.session.poResultCode[2] = tToken;
                    } else {
                        this.session.poResultCode[0] = serverResponse;
                    }
                }
            }
        } catch (VGException e) {

            FileLogger.getInstance(this.session.context).log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + e.getMessage(), true);
            // Slot 0 is set to a fixed value only when the VGException message equals the expected
            // text; any other message is just logged.
            if (decodeString("").equals(e.getMessage())) {
                this.session.poResultCode[0] = decodeString("");
            }

        } catch (JSONException e) {


            FileLogger.getInstance(this.session.context).log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + e.getMessage(), true);
        } catch (IOException e) {

            FileLogger.getInstance(this.session.context).log(decodeString("") + e.getMessage(), true);
            RemoteLogger.logError(decodeString(""), decodeString(""), decodeString("") + e.getMessage(), true);
        }

    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved before the check. A
     * separator is appended to the base so that /data/files2/x is not accepted as inside
     * /data/files. The base directory itself also fails the check, because its canonical path
     * lacks the trailing separator.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }

    /**
     * XORs every character with the same constant and returns a new string of equal length;
     * because XOR is its own inverse, applying the method twice gives back the input.
     */
    public static String decodeString(String input) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char decodedChar = (char) (input.charAt(i) ^ 25754); // XOR each char with the key to decode it
            output.append(decodedChar);
        }
        return output.toString();
    }
}

/*
 * Downloads one token's certificate and leaves the outcome as a numeric code in the shared
 * VTapRequestClient's resultCode, for the caller to read after run ends. run hashes via
 * CheckSumValidator and builds the request path from the shared prefix, customer id, hash, token
 * id and troubleshooting id. It logs that path to the file and remote loggers, then requests it
 * through session.connection with the token serial and timeout from VTapImpl. Finally it maps the
 * HTTP status to a code.
 */
package com.caldefen.android.vtap;

import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

final class CertificateDownloadTask implements Runnable {
    public CertificateDownloadTask(VTapRequestClient session, String hash) {
        this.session = session;
        tokenId = hash;
    }

    private VTapRequestClient session;
    private String tokenId;

    @Override
    public final void run() {
        String realHash = new CheckSumValidator(session.context).computeHash();
        // Without a hash the path cannot be built, so the task stops with 40607 before any network
        // call.
        if (realHash == null) {
            session.resultCode = 40607;
            return;
        }
        String tokenSerial = VTapImpl.getInstance(session.context).tokenSerial;
        int timeout = VTapImpl.getInstance(session.context).timeoutMillis;
        // The hash placed in the path is the one just computed. The constructor's argument is
        // stored as tokenId and appears later in the path.
        String path = VTapRequestClient.firstSharedString + decodeString("") + session.customerId
                + decodeString("") + decodeString("") + realHash + decodeString("") +
                decodeString("") + tokenId + decodeString("") +
                decodeString("") + session.troubleshootingId;
        FileLogger.getInstance(session.context).log(decodeString("") + tokenSerial + path, true);
        RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + tokenSerial + path
                , true);

        try {
            Response response = session.connection.get_urlconnection(tokenSerial, path, session.context, null, timeout);
            int responseCode = response.responseCode;
            FileLogger.getInstance(session.context).log(decodeString("") + responseCode, true);
            RemoteLogger.log(decodeString(""), decodeString(""), decodeString("") + responseCode, true);
            // Status mapping: 200 gives 40600, 204 gives 40605, 400 gives 40606, 423 gives 40699,
            // and any other status gives 40604.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    File certificateFile = new File(session.context.getFilesDir(), decodeString(""));
                    // FileOutputStream creates or truncates the file in either branch, so the
                    // response body fully replaces any earlier certificate.
                    if (certificateFile.exists()) {
                        certificateFile.delete();
                    } else {
                        certificateFile.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(certificateFile);
                    out.write(response.response);
                    out.close();
                    session.resultCode = 40600;
                    break;
                case HttpURLConnection.HTTP_NO_CONTENT:
                    FileLogger.getInstance(session.context).log(decodeString(""), true);
                    RemoteLogger.log(decodeString(""), decodeString("")
                            , decodeString(""), true);
                    session.resultCode = 40605;
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST:
                    FileLogger.getInstance(session.context).log(decodeString("")
                            , true);
                    RemoteLogger.log(decodeString(""), decodeString("")
                            , decodeString(""), true);
                    session.resultCode = 40606;
                    break;

                case 423: //HTTP_LOCKED:
                    FileLogger.getInstance(session.context).log(decodeString("")
                            + responseCode + decodeString(""), true);
                    RemoteLogger.log(decodeString(""), decodeString("")
                            , decodeString("")
                            + responseCode + decodeString(""), true);
                    session.resultCode = 40699;
                    break;

                default:
                    session.resultCode = 40604;
                    break;
            }
        } catch (VGException e1) {
            FileLogger.getInstance(session.context).log(decodeString("")
                    + e1.getMessage(), true);
            String prefix = VTapRequestClient.firstSharedString;
            RemoteLogger.logError(decodeString(""), decodeString("")
                    , decodeString("") + e1.getMessage(), true);
            // Only a VGException whose message equals this decoded constant sets 41132. Any other
            // VGException, and any IOException, leaves resultCode at the value it held before run.
            if (decodeString("").equals(e1.getMessage())) {
                session.resultCode = 41132;
            }
        } catch (IOException e2) {
            FileLogger.getInstance(session.context).log(decodeString("")
                    + e2.getMessage(), true);
            String prefix = VTapRequestClient.firstSharedString;
            RemoteLogger.logError(decodeString(""), decodeString("")
                    , decodeString("") + e2.getMessage(), true);
        }
    }

    /**
     * XORs every char with 0x693f, so decoding twice returns the input. An empty string yields an
     * empty string.
     */
    public static String decodeString(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (text.charAt(i) ^ 0x693f));
        }
        return sb.toString();
    }
}

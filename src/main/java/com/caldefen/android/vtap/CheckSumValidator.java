package com.caldefen.android.vtap;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import vkey.android.vos.VosWrapper;
import vkey.android.vtap.vtapTAInterface;

/**
 * Token firmware: loading a provisioned token into the trusted app, removing it, and the app checksum the token
 * server checks the download against.
 */
public class CheckSumValidator {
    public final Context context;
    public String tokenSerial;
    public String firmwarePath;

    public CheckSumValidator(Context context) {
        this.context = context;
    }

    /** SHA-256 (hex) of the app's package file; null when it cannot be read. */
    public String computeHash() {
        File apk = new File(context.getPackageCodePath());
        try (InputStream in = new FileInputStream(apk)) {
            return digest(in);
        } catch (IOException e) {
            FileLogger.getInstance(context).log("checksum " + e.getMessage(), true);
            return null;
        }
    }

    /** The device fingerprint hash (hex). */
    public String getHash() {
        byte[] hash = VosWrapper.getInstance(context).getDeviceFingerprintHash();
        return hash == null ? null : ByteCodec.encode(hash);
    }

    /** True when each of the given files has the checksum given after it ("path", "sha256 hex", ...). */
    public boolean validate(ArrayList<String> checkSumInfo) {
        if (checkSumInfo == null || checkSumInfo.isEmpty() || checkSumInfo.size() % 2 != 0) {
            return false;
        }
        for (int i = 0; i < checkSumInfo.size(); i += 2) {
            try (InputStream in = new FileInputStream(checkSumInfo.get(i))) {
                if (!digest(in).equalsIgnoreCase(checkSumInfo.get(i + 1))) {
                    return false;
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /** Loads token firmware given directly (serial, token, firmware path) and loads the token. */
    public int validate(String serial, String token, String path) {
        tokenSerial = serial;
        firmwarePath = path;
        int result = loadFirmware(serial, token, path);
        if (result == 40608) {
            VTapCore.getInstance(context).loadToken(serial);
        }
        return result;
    }

    /** Removes a provisioned token: 40618, or 40619 when it could not be removed. */
    public int validate(String serial) {
        VTapCore core = VTapCore.getInstance(context);
        core.unloadToken(serial);
        setTokenState(false, serial);
        if (vtapTAInterface.getInstance(context).removeToken(serial) > 0) {
            return 40618;
        }
        setTokenState(true, serial);
        core.loadToken(serial);
        return 40619;
    }

    /** Hands the token to the OTP trusted app, which keeps it in trusted storage: 40608, or 40611. */
    public int loadFirmware(String serial, String token, String path) {
        int status = vtapTAInterface.getInstance(context).loadTokenFirmware(serial, token);
        FileLogger.getInstance(context).log("load firmware " + serial + " " + status, true);
        if (status != 30000) {
            return 40611;
        }
        setTokenState(true, serial);
        return 40608;
    }

    /** Adds the serial to, or removes it from, the list of provisioned tokens. */
    public void setTokenState(boolean provisioned, String serial) {
        VTapCore.getInstance(context).setProvisioned(serial, provisioned);
    }

    private static String digest(InputStream in) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}

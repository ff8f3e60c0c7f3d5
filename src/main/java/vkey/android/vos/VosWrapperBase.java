package vkey.android.vos;

import android.content.Context;
import android.os.Build;

import com.caldefen.vos.vslogger.LogLevel;

import java.util.Arrays;

/**
 * The base of VosWrapper: loads the V-OS library, holds the context the wrapper's file paths follow, and carries
 * the secure log and the calls VosWrapper wraps (JWS checks, mTLS material, trusted-app unload).
 */
public class VosWrapperBase {
    static {
        System.loadLibrary("vosWrapperEx");
    }

    protected static Context ctx;

    /** Opens the secure log in the given directory. */
    protected native void initVSSecureLog(String directory);

    /** Writes one entry into the secure log. */
    private static native void secureLog(int level, int category, String entry);

    protected native int celJwsVerifyNative(String jws);

    protected native int cfoJwsVerifyNative(String jws);

    protected native String getCelJwsHashNative();

    protected native String getCelPayloadNative();

    protected native byte[] getMtlsCertificateNative();

    protected native String getMtlsPasswordNative();

    /** Unloads a trusted app from the VM; negative on error. */
    public native int unLoadTA(long vmHandle, int taId, int session);

    /** Logs the device's metadata into the secure log once the wrapper is set up. */
    protected static void logMetadata() {
        secureLog(LogLevel.LOG_LEVEL_INFO.ordinal(), 0, "metadata manufacturer=" + Build.MANUFACTURER + " model="
                + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT + " package="
                + (ctx != null ? ctx.getPackageName() : ""));
    }

    /** Writes an entry (tag, component, message, location and any further values) into the secure log. */
    public void log(LogLevel level, short category, String tag, String component, String message, String location,
            Object... args) {
        secureLog(level.ordinal(), category, tag + " | " + component + " | " + message + " | " + location
                + (args.length > 0 ? " | " + Arrays.deepToString(args) : ""));
    }
}

// Stands in for the native methods of vkey.android.vos.VosWrapperBase (the device's V-OS secure engine, native):
// the secure log is a plain text file "vos_secure.log" in the directory given to initVSSecureLog; JWS checks,
// mTLS material and the CEL payload come with no provisioned profile here, so they answer "none".
package vosstub;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class VosWrapperBaseNative {
    static File log;

    private VosWrapperBaseNative() {
    }

    public static void initVSSecureLog(Object self, String directory) {
        log = new File(directory, "vos_secure.log");
    }

    public static synchronized void secureLog(Object self, int level, int category, String entry) {
        if (log == null) {
            return;
        }
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(System.currentTimeMillis() + " " + level + " " + category + " " + entry + "\n");
        } catch (IOException ignored) {
            // the secure log is best effort
        }
    }

    /** No JWS profile is provisioned: verification fails (-1). */
    public static int celJwsVerifyNative(Object self, String jws) {
        return -1;
    }

    public static int cfoJwsVerifyNative(Object self, String jws) {
        return -1;
    }

    public static String getCelJwsHashNative(Object self) {
        return null;
    }

    public static String getCelPayloadNative(Object self) {
        return null;
    }

    public static byte[] getMtlsCertificateNative(Object self) {
        return null;
    }

    public static String getMtlsPasswordNative(Object self) {
        return null;
    }

    public static int unLoadTA(Object self, long vmHandle, int taId, int session) {
        return vmHandle != 0 ? 1 : -1;
    }
}

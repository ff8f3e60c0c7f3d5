// Stands in for the native methods of com.caldefen.android.internal.vguard.engine.NativeThreatsChecker (the device's
// native threat checks): they look at this machine's file system the way the native code looks at the device's.
package vosstub;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class NativeThreatsCheckerNative {
    private NativeThreatsCheckerNative() {
    }

    /** True when any of the first n paths exists. */
    public static boolean checkForSuFilesNative(Object self, Object[] paths, int n) {
        for (int i = 0; i < Math.min(n, paths.length); i++) {
            if (paths[i] != null && new File(paths[i].toString()).exists()) {
                return true;
            }
        }
        return false;
    }

    /** The listening ports of VNC (5900), SSH (22) and Telnet (23) in /proc/net/tcp, one byte flag each. */
    public static byte[] checkForVncSshTelnet(Object self) {
        String table = read("/proc/net/tcp") + read("/proc/net/tcp6");
        return new byte[] {listening(table, 5900), listening(table, 22), listening(table, 23)};
    }

    public static String listPortUsing(Object self, android.content.Context context) {
        return read("/proc/net/tcp");
    }

    /** No set-uid / set-gid files are searched for on this machine. */
    public static String[] findSuidSgidFiles(Object self) {
        return new String[0];
    }

    public static int dexOptFunction(Object self, String dexFilename, String optimizedDirectory) {
        return new File(dexFilename).exists() ? 0 : -1;
    }

    static byte listening(String table, int port) {
        String hex = String.format(":%04X ", port);
        for (String line : table.split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 3 && (f[1] + " ").endsWith(hex) && "0A".equals(f[3])) {
                return 1;
            }
        }
        return 0;
    }

    static String read(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()));
        } catch (Exception e) {
            return "";
        }
    }
}

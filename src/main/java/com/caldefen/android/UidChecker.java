/*
 * Reports a file when a Settings.System integer equals 1 or the file's owner uid matches. The uid
 * test stats the path and compares the owner with one package uid resolved once. Any uid below
 * 10000 counts, and other uids count only if an installed system application runs under them. Each
 * answer from that last test is cached per uid. Name filtering comes from NameMatchChecker.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.system.Os;

import com.caldefen.android.internal.vguard.util.AppCompatUtil;
import com.huawei.hms.aaid.utils.a_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UidChecker extends NameMatchChecker {
    private static long[] keys = new long[6];
    /**
     * Holds per-uid answers from isSystemAppUid; ConcurrentHashMap lets observer events read and
     * fill it without a lock.
     */
    private final Map<Integer, Boolean> uidCache = new ConcurrentHashMap<>();
    private volatile boolean initialized;
    /**
     * -1 means no package uid, either not yet resolved or the lookup failed; the equality test
     * checks for -1 first.
     */
    private volatile int cachedUid;

    static {
        keys[0] = 288214009L;
        keys[1] = 423848775L;
        keys[2] = 1096470526L;
        keys[3] = 1137715188L;
        keys[4] = 394971993L;
        keys[5] = 1750416108L;
    }

    public UidChecker() {
        super();
        this.initialized = false;
        this.cachedUid = -1;
    }

    private boolean isUidSuspicious(String path) {
        // Double-checked locking: cachedUid is written before the volatile initialized flag, so a
        // thread that sees initialized also sees the uid. A failed lookup still sets initialized,
        // so it is never retried.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    try {
                        var info = SignatureHasher.getProvider().getApplicationInfo(decryptString3(""), 0);
                        cachedUid = info.uid;
                        var sb = new StringBuilder(decryptString3(""));
                    } catch (Exception e) {
                        cachedUid = -1;
                        var builder = new StringBuilder(decryptString3(""));
                        e.getMessage();
                    }
                    initialized = true;
                }
            }
        }
        try {
            int fileUid = Os.stat(path).st_uid;
            var sb = new StringBuilder(decryptString3(""));

            if (cachedUid != -1 && fileUid == cachedUid) {
                return true;
            }

            // On Android, uids below 10000 belong to the platform rather than to installed
            // applications, so they match without a package scan.
            if (fileUid < 10000) {
                sb = new StringBuilder(decryptString3(""));
                return true;
            }

            Boolean cached = uidCache.get(fileUid);
            if (cached != null) {
                sb = new StringBuilder(decryptString3(""));
                return cached;
            }

            // Two threads missing the cache for the same uid may both scan, and the later put
            // wins.
            boolean result = isSystemAppUid(fileUid);
            sb = new StringBuilder(decryptString3(""));
            decryptString3("");
            uidCache.put(fileUid, result);
            return result;

        } catch (Exception e) {
            var sb = new StringBuilder(decryptString3(""));
            e.getMessage();

            return false;
        }
    }

    // True when an installed system application runs under the uid.
    private static boolean isSystemAppUid(int uid) {
        // Scans every installed application on each cache miss, which is why uidCache keeps
        // results. Several packages can share a uid, and any system one among them is enough.
        for (ApplicationInfo info : SignatureHasher.getProvider().getInstalledApplications(0)) {
            if (info.uid == uid && AppCompatUtil.isSystemApp(info)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean check(Context c, String filePath) {
        // The setting is read first and short-circuits, so when it is 1 the file is never stat'ed
        // and the package uid is never resolved.
        return isSettingEnabled(c) || isUidSuspicious(filePath);
    }

    private static boolean isSettingEnabled(Context c) {
        try {
            // A missing setting defaults to 0, so only an explicit 1 counts.
            int val = Settings.System.getInt(c.getContentResolver(),
                    decryptString3(""), 0);
            return val == 1;
        } catch (Exception e) {
            return false;
        }
    }

    // Decodes an obfuscated string literal using a 16-bit LFSR key stream.
    public static String decryptString3(String s) {
        int state = (int) keys[2] ^ 0x415a1031;
        StringBuilder result = new StringBuilder();
        long stepKey;
        int notIndex;
        for (int index = (int) keys[0] ^ 0x112dcbf9; index < s.length(); index = index + ((int) stepKey ^ 0x19436b46)
                + ((int) stepKey ^ 0x19436b46) + (~((int) stepKey ^ 0x19436b46) | notIndex) + (((int) stepKey ^ 0x19436b46) + index
                - (((int) stepKey ^ 0x19436b46) + index + ((int) stepKey ^ 0x19436b46) + (~((int) stepKey ^ 0x19436b46) | notIndex)))) {
            int feedback = state >> ((int) keys[0] ^ 0x112dcbf9) ^ state >> ((int) keys[3] ^ 0x43d027f6)
                    ^ state >> ((int) keys[4] ^ 0x178acb5a) ^ state >> 5;
            long shiftKey = keys[1];
            // The char casts keep state within 16 bits: it shifts right, and masked feedback from
            // four taps enters at a key-derived bit position.
            state = (char) (state >> ((int) shiftKey ^ 0x19436b46)
                    | (char) (feedback & ((int) shiftKey ^ 0x19436b46)) << ((int) keys[5] ^ 0x68553ae3));
            char ch = s.charAt(index);
            int sum = ch + state;
            long offsetKey = keys[1];
            int mask = ~ch | ~state;
            result.append((char) a_2.d(sum, (int) offsetKey ^ 0x19436b46, mask, sum,
                    ((int) offsetKey ^ 0x19436b46) + sum + mask));
            stepKey = keys[1];
            notIndex = ~index;
        }
        return result.toString();
    }
}

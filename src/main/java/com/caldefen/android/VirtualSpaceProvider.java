/*
 * Checks whether the app runs inside a virtual space and reports any finding as a ThreatRecord2
 * entry. getEntries first tests prefixes on the app's files path and on a UID string, together
 * with UID and data-directory checks, to classify the environment as system-based, app-based or
 * none. If that gives none and SignatureHasher.usesContextProvider() is true, it lists launchable
 * activities and looks for another package with the app's UID. The finding is stored in a static
 * field read by getLastVirtualSpaces, and all comparison strings come from decrypt.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.VGException;
import com.caldefen.android.vguard.model.VGVirtualSpaceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualSpaceProvider implements PackageInfoProvider {

    private static final String EMPTY = "";
    /**
     * Shared by all instances: getEntries clears it on entry and sets it only on a finding, so
     * after a scan it is null unless that scan detected something.
     */
    private static ThreatRecord2 lastVirtualSpace;
    private static long[] keys = new long[3];

    private final Context context;

    static {
        keys[0] = 277714290L;
        keys[1] = 1640130603L;
        keys[2] = 745326285L;;
    }


    public VirtualSpaceProvider(Context context) {

        // Keeps the application context, so the provider never holds a shorter-lived context
        // passed in by the caller.
        this.context = context.getApplicationContext();
    }

    // Decodes an obfuscated string constant.
    public static String decrypt(String string) {
        StringBuilder builder = new StringBuilder();
        long stepKey;
        int invertedIndex;
        // The update expression reduces algebraically to index plus ((int) stepKey ^ 0x61c2682a),
        // because the other terms cancel.
        for (int index = (int) keys[0] ^ 0x108d9572; index < string.length(); index = index + ((int) stepKey ^ 0x61c2682a)
                + ((int) stepKey ^ 0x61c2682a) + (~((int) stepKey ^ 0x61c2682a) | invertedIndex) + (((int) stepKey ^ 0x61c2682a) + index
                - (((int) stepKey ^ 0x61c2682a) + index + ((int) stepKey ^ 0x61c2682a) + (~((int) stepKey ^ 0x61c2682a) | invertedIndex)))) {
            char current = string.charAt(index);
            long keyA = keys[2];
            long keyB = keys[1];
            int inverted = ~current;
            // Each output character depends on its input character and the keys[2] and keys[1]
            // values, with no state carried between steps.
            builder.append((char) com.huawei.hms.aaid.utils.a_2.c(current + ((int) keyA ^ 0x2c6c8fb9)
                    + ((int) keyB ^ 0x61c2682a), inverted | ~((int) keyA ^ 0x2c6c8fb9), ((int) keyA ^ 0x2c6c8fb9) + current,
                    ((int) keyA ^ 0x2c6c8fb9) + current + ((int) keyB ^ 0x61c2682a) + (~((int) keyA ^ 0x2c6c8fb9) | inverted)));
            stepKey = keys[1];
            invertedIndex = ~index;
        }
        return builder.toString();
    }

    /**
     * Starts from the package name and swaps in ApplicationInfo.dataDir when the lookup returns
     * info. If the lookup throws VGException or returns null, the package name itself is tested.
     */
    private static Boolean isDataDirMatch(Context ctx) {
        String dataDir = ctx.getPackageName();

        try {
            ApplicationInfo appInfo = SignatureHasher.getProvider().getApplicationInfo(
                    dataDir,
                    (int)(keys[0] ^ 277714290));
            if (appInfo != null) {
                dataDir = appInfo.dataDir;
            }
            StringBuilder pathbuild = new StringBuilder(decrypt(EMPTY));
            File currentDir = ctx.getFilesDir();
            StringBuilder currentDirpathbuild = new StringBuilder(decrypt(EMPTY));
            currentDir.toString();
        } catch (VGException e) {

        }
        // String.matches requires the whole string to match the decrypted regex, not just a
        // substring.
        return dataDir.matches(decrypt(EMPTY));
    }

    @Override
    public final List<ThreatRecord2> getEntries() {

        final List<ThreatRecord2> results = new ArrayList<>();

        // Cleared first, so a scan that finds nothing leaves no earlier result behind.
        lastVirtualSpace = null;

        ApplicationInfo myAppInfo = null;

        try {
            // If this lookup fails, myAppInfo stays null and later UID checks use -1.
            myAppInfo = SignatureHasher.getProvider().getApplicationInfo(
                    this.context.getPackageName(),
                    (int)(keys[0] ^ 277714290));
        } catch (final VGException e) {
            e.getMessage();
        }

        File localContext = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used instead.
        if (localContext == null) {
            localContext = context.getFilesDir();

            StringBuilder stateBuild = new StringBuilder(decrypt(EMPTY));
            String state = Environment.getExternalStorageState();
            boolean stateMatches = decrypt(EMPTY).equals(state);
            StringBuilder secondStateBuild = new StringBuilder(decrypt(EMPTY));
            String secondState = Environment.getExternalStorageState();
            long type;
            if (decrypt(EMPTY).equals(secondState) || decrypt(EMPTY).equals(secondState)) {
                type = keys[1];
            } else {
                type = keys[0];
            }
        }

        VGVirtualSpaceType virtualType = VGVirtualSpaceType.NONE;

        if (localContext != null) {
            final String Path = localContext.getAbsolutePath();
            StringBuilder pathprefixbuild = new StringBuilder(decrypt(EMPTY));
            boolean pathPrefixSlash = Path.startsWith(decrypt(EMPTY));

            int slash;
            // slash takes the keys[0]-derived value when the first prefix test fails. Otherwise it
            // is 1 or 0 depending on the second prefix test.
            if (!pathPrefixSlash) {
                slash = (int) (keys[0] ^ 277714290);
            } else {
                slash = Path.startsWith(decrypt(EMPTY)) ? 1 : 0;
            }

            StringBuilder isolatedprocbuild = new StringBuilder(decrypt(EMPTY));

            getCurrentProcessInfo(context);

            StringBuilder myAppInfobuild = new StringBuilder(decrypt(EMPTY));
            // -1 stands in for the app UID when the ApplicationInfo lookup failed.
            int myUid = (myAppInfo == null) ? -1 : myAppInfo.uid;
            StringBuilder junitbuild = new StringBuilder(decrypt(EMPTY));
            String junit = Utility.getEffectiveUID();

            StringBuilder assertNotEqualMessageBuild = new StringBuilder(decrypt(EMPTY));
            String myUidToString = String.valueOf(myUid);
            // Despite its name, this is true when the UID text equals Utility.getEffectiveUID().
            boolean uidMismatch = myUidToString.equals(junit);

            StringBuilder isDataDirMatch = new StringBuilder(decrypt(EMPTY));
            boolean dataDirMatch = isDataDirMatch(context);


            StringBuilder FileBuilderSlash = new StringBuilder(decrypt(EMPTY));
            String FileBuilder = Utility.getUID();
            StringBuilder getUIDbuilder = new StringBuilder(decrypt(EMPTY));
            // The result of this prefix test on Utility.getUID() is combined with slash in the
            // decision below.
            boolean pathPrefixSlashFifty = FileBuilder.startsWith(decrypt(EMPTY));

            StringBuilder PathSlash = new StringBuilder(decrypt(EMPTY));
            // Failing either prefix test means system-based. Otherwise, app-based requires the
            // context provider plus either differing UID text or a data-directory match. For
            // example, with both prefixes passing, the provider in use, equal UIDs and no
            // data-directory match, the result is NONE and the fallback below runs.
            if (!pathPrefixSlashFifty || slash == 0) {
                virtualType = VGVirtualSpaceType.SYSTEM_BASED;
            } else if (SignatureHasher.usesContextProvider() && (!uidMismatch || dataDirMatch)) {
                virtualType = VGVirtualSpaceType.APP_BASED;
            } else {
                virtualType = VGVirtualSpaceType.NONE;
            }
        }

        // fall back onto querying installed apps
        if (SignatureHasher.usesContextProvider() && virtualType == VGVirtualSpaceType.NONE) {
            // This branch overwrites virtualType, and it runs only when the first pass found
            // nothing.
            final PackageQuery query = SignatureHasher.getProvider();
            final int myUid = (myAppInfo == null) ? -1 : myAppInfo.uid;
            final List<String> installedApps = new ArrayList<>();

            // Action and category come from decrypt, and the resolved activities supply the
            // candidate package names.
            final Intent queryIntent = new Intent(decrypt(EMPTY), null);
            queryIntent.addCategory(decrypt(EMPTY));
            for (final ResolveInfo info : query.queryIntentActivities(
                    queryIntent, (int)(keys[0] ^ 277714290))) {
                // A package with several matching activities appears more than once, and
                // findMatchingApp simply checks it again.
                installedApps.add(info.activityInfo.packageName);
            }

            ApplicationInfo matchingApp = findMatchingApp(myUid, query, installedApps);
            if (matchingApp != null) {
                virtualType = VGVirtualSpaceType.APP_BASED;
            } else {
                virtualType = VGVirtualSpaceType.NONE;
            }
        }

        ThreatRecord2 detectedVirtualSpace = null;

        if (virtualType == VGVirtualSpaceType.APP_BASED) {
            // Each finding is a record of decrypted fields plus a lookupKnown entry, with separate
            // strings for the app-based and system-based cases.
            detectedVirtualSpace = new ThreatRecord2(
                    decrypt(EMPTY),
                    decrypt(EMPTY),
                    ThreatRecord2.lookupKnown(decrypt(EMPTY)),
                    decrypt(EMPTY)
            );
        } else if (virtualType == VGVirtualSpaceType.SYSTEM_BASED) {
            detectedVirtualSpace = new ThreatRecord2(
                    decrypt(EMPTY),
                    decrypt(EMPTY),
                    ThreatRecord2.lookupKnown(decrypt(EMPTY)),
                    decrypt(EMPTY)
            );
        }

        if (detectedVirtualSpace != null) {
            results.add(detectedVirtualSpace);
            lastVirtualSpace = detectedVirtualSpace;
        }

        return results;

    }

    public static List<ThreatRecord2> getLastVirtualSpaces() {
        // Reads the static once, so the null check and the returned list use the same value.
        ThreatRecord2 last = lastVirtualSpace;
        if (last == null) {
            return Collections.emptyList();
        }
        return Collections.singletonList(last);
    }

    /**
     * Returns the first package other than this app whose UID equals myUid, or null if none
     * matches. A package whose lookup throws VGException is skipped, not fatal.
     */
    private ApplicationInfo findMatchingApp(int myUid, PackageQuery query, List<String> packages) {
        final String ourPackage = context.getPackageName();
        for (final String pkg : packages) {
            // This app always shares its own UID, so it must be skipped or every scan would report
            // a match.
            if (pkg.equals(ourPackage)) {
                continue;
            }
            try {
                final ApplicationInfo info = query.getApplicationInfo(pkg, (int)(keys[0] ^ 277714290));
                if (info.uid == myUid) {
                    StringBuilder matchingAppbuild = new StringBuilder(decrypt(EMPTY));
                    return info;
                }
            } catch (final VGException e) {
                e.getMessage();
            }
        }

        return null;
    }

    /**
     * Looks for the running process whose pid equals this process's pid and formats its name, pid
     * and uid with decrypted separators. The result stays at its decrypted initial value if no
     * process matches or if anything in the loop throws.
     */
    private static String getCurrentProcessInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(decrypt(EMPTY));
        String info = decrypt(EMPTY);

        try {
            for (ActivityManager.RunningAppProcessInfo ai : am.getRunningAppProcesses()) {

                StringBuilder currentProcessbuild = new StringBuilder(decrypt(EMPTY));
                String currentProcess = ai.processName;
                decrypt(EMPTY);
                decrypt(EMPTY);
                decrypt(EMPTY);

                int pid = android.os.Process.myPid();
                // XOR of the two pids is zero exactly when they are equal, and since pids are
                // unique at most one entry matches.
                if ((ai.pid ^ pid) == 0) {
                    info = ai.processName
                            + decrypt(EMPTY)
                            + ai.pid
                            + decrypt(EMPTY)
                            + ai.uid
                            + decrypt(EMPTY);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }

        return info;
    }

}

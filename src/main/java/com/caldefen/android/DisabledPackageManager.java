/*
 * Supplies a PackageQuery that answers every package lookup without touching the system package
 * manager. List queries return an empty immutable list. The single-package lookups getPackageInfo,
 * findApplicationInfo and getApplicationInfo throw VGException with the disabled message, and the
 * rest return fixed values. SignatureHasher installs this provider by default and whenever init is
 * called with enable false, so callers get these answers until a context-backed provider replaces
 * it.
 */
package com.caldefen.android;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;

import com.caldefen.android.vguard.VGException;

import java.util.Collections;
import java.util.List;

class DisabledPackageManager implements PackageQuery {
    /**
     * Filled once in the static initializer and read by canHandle and getSignatures, so their
     * results depend only on this constant and never on their arguments.
     */
    private static long[] keys = new long[1];

    static {
        keys[0] = 1156669124L;
    }

    public DisabledPackageManager() {
    }

    public List<String> getPackageNames() {
        return Collections.emptyList();
    }

    public PackageInfo getPackageInfo(String packageName, int flags) throws VGException {
        throw new VGException("PackageManager is disabled");
    }

    public boolean canHandle(Intent intent) {
        // The answer is the low bit of the key XORed with a fixed mask, so every intent, null
        // included, gets the same result.
        return (((int) keys[0] ^ 0x44f15ec4) & 1) != 0;
    }

    public List<ResolveInfo> queryIntentServices(Intent service, int flags) {
        return Collections.emptyList();
    }

    public List<ResolveInfo> queryIntentActivities(Intent activity, int flags) {
        return Collections.emptyList();
    }

    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return Collections.emptyList();
    }

    public List<PackageInfo> getInstalledPackages(int flags) {
        return Collections.emptyList();
    }

    public CharSequence getAppLabel(ApplicationInfo info) {
        // Callers must accept a null label, since no label is ever produced here.
        return null;
    }

    public Signature[] getSignatures(String packageName) {
        // The array length comes from the same key and mask, and every element is left null by
        // array creation.
        return new Signature[(int) keys[0] ^ 0x44f15ec4];
    }

    public String getInstallerPackage(String packageName) {
        return "";
    }

    public long getPackageSize(String packageName) {
        return 0L;
    }

    public ApplicationInfo findApplicationInfo(String packageName) throws VGException {
        throw new VGException("PackageManager is disabled");
    }

    public void clearCache() {
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws VGException {
        throw new VGException("PackageManager is disabled");
    }
}

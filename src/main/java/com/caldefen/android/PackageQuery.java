/*
 * Declares the package lookups the library routes through SignatureHasher's current provider,
 * together with flag constants and the refusal message. Single-package lookups and getSignatures
 * may throw VGException, while the list queries may not. isSupported reports false for any flags
 * unless an implementation overrides it. getVersionCode reads the calling app's own version
 * directly from the Android PackageManager and bypasses the other methods of the implementation.
 */
package com.caldefen.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.caldefen.android.vguard.VGException;

import java.util.List;

public interface PackageQuery {

    int RECEIVER_FLAG = 2;
    int SERVICE_FLAG = 4;
    int SIGNATURE_FLAGS = 64;
    int META_FLAGS = 128;
    int LARGE_FLAGS = 4096;
    String DISABLED_MESSAGE = "PackageManager is disabled";

    List<ApplicationInfo> getInstalledApplications(int flags);

    PackageInfo getPackageInfo(String str, int flags) throws VGException;

    long getPackageSize(String str);

    String getInstallerPackage(String str);

    ApplicationInfo findApplicationInfo(String str) throws VGException;

    CharSequence getAppLabel(ApplicationInfo applicationInfo);

    ApplicationInfo getApplicationInfo(String str, int flags) throws VGException;

    List<PackageInfo> getInstalledPackages(int flags);

    List<ResolveInfo> queryIntentActivities(Intent intent, int flags);

    List<ResolveInfo> queryIntentServices(Intent intent, int flags);

    List<String> getPackageNames();

    void clearCache();

    boolean canHandle(Intent intent);

    Signature[] getSignatures(String str) throws VGException;

    default boolean isSupported(int flags){
        return false;
    }

    @SuppressWarnings("deprecation")
    default long getVersionCode(Context context) throws VGException {
        PackageManager pm = context.getPackageManager();
        try {
            // META_FLAGS minus itself is zero, so no extra package data is requested and only the
            // version fields are needed.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), META_FLAGS - META_FLAGS);
            // From API 28 (P) the long version code, which includes the major part, is returned.
            // Older releases only have the int versionCode, which is widened to long.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? pi.getLongVersionCode() : (long) pi.versionCode;
        } catch (PackageManager.NameNotFoundException error) {
            // A missing own package is rethrown as VGException, so callers handle a single
            // exception type.
            throw new VGException(error);
        }
    }
}

/*
 * Wraps the Android PackageManager behind the PackageQuery interface so callers never touch it
 * directly. The public constructor takes the package manager from the given Context, and every
 * method then delegates to it. Where the platform API changed, a method checks
 * Build.VERSION.SDK_INT and calls the matching overload. A missing package is either rethrown as
 * VGException or turned into a fallback value: "N/A", 0, an empty array, false or an empty list,
 * depending on the method.
 */
package com.caldefen.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;

import com.caldefen.android.internal.vguard.util.AppCompatUtil;
import com.caldefen.android.vguard.VGException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class PackageManagerWrapper implements PackageQuery {
    private static final String TAG = "VGPackageManager";
    /**
     * Set only by the public constructor and used by every query method.
     */
    private PackageManager packageManager;

    private PackageManagerWrapper() {
    }

    public PackageManagerWrapper(Context context) {
        packageManager = context.getPackageManager();
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return packageManager.queryIntentActivities(intent, flags);
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        return packageManager.queryIntentServices(intent, flags);
    }

    /**
     * Unknown packages are rethrown as VGException wrapping NameNotFoundException, so callers
     * handle a single exception type.
     */
    @Override
    public ApplicationInfo findApplicationInfo(String packageName) throws VGException {
        try {
            ApplicationInfo appInfo;

            // API levels above 33 use the ApplicationInfoFlags overload, and older levels pass the
            // int flag. Both request GET_META_DATA, so the returned metaData bundle is populated.
            if (android.os.Build.VERSION.SDK_INT > 33) {
                appInfo = packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
            } else {
                appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            }
            return appInfo;
        } catch (PackageManager.NameNotFoundException e) {
            throw new VGException(e);
        }
    }

    @Override
    public String getInstallerPackage(String packageName) {
        try {
            // From API 30 the initiating installer comes from InstallSourceInfo, which may be null
            // when no initiator is recorded. Older levels use the installer-name call.
            if (android.os.Build.VERSION.SDK_INT >= 30) { // android 30
                return packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
            } else {
                return packageManager.getInstallerPackageName(packageName);
            }
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            e.getMessage();
        }
        // Reached only when the lookup threw, for example for an unknown package, so "N/A" marks a
        // failed query rather than a missing installer.
        return "N/A";
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public List<ApplicationInfo> getInstalledApplications(int flags) {
        return packageManager.getInstalledApplications(flags);
    }

    @Override
    public Signature[] getSignatures(String packageName) throws VGException {
        try {
            PackageInfo packageInfo;

            // From Android P, getApkContentsSigners returns the signers of the current APK only,
            // not past signing certificates. Older levels read the signatures field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                return packageInfo.signingInfo.getApkContentsSigners();
            } else {
                packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                return packageInfo.signatures;
            }

        } catch (PackageManager.NameNotFoundException e) {
            throw new VGException(e);
        } catch (NullPointerException e) {
            // A null along the signing path, such as absent signingInfo, yields an empty array
            // instead of a crash, so an empty result can mean either no signers or no data.
            return new Signature[0];
        }
    }

    @Override
    public PackageInfo getPackageInfo(String packageName, int flags) throws VGException {
        try {
            return packageManager.getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new VGException(e);
        }

    }

    @Override
    public long getPackageSize(String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // sourceDir is the base APK only, so split APKs are not counted. File.length returns 0
            // for a missing file, and an unknown package also gives 0.
            return new File(packageInfo.applicationInfo.sourceDir).length();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public boolean isSupported(int uid) {
        // The uid can be shared by several packages. The method returns true as soon as any one of
        // them is a system app by AppCompatUtil. An unknown uid gives null and therefore false,
        // and packages that fail lookup are skipped.
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages != null) {
            for (String packageName : packages) {
                try {

                    ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);

                    if (AppCompatUtil.isSystemApp(appInfo)) {
                        return true;
                    }
                } catch (Exception e) {
                    continue;
                }
            }
        }
        return false;
    }

    @Override
    public CharSequence getAppLabel(ApplicationInfo applicationInfo) {
        // A null ApplicationInfo returns null instead of reaching PackageManager.
        if (applicationInfo != null) {
            return packageManager.getApplicationLabel(applicationInfo);
        }
        return null;
    }

    @Override
    public void clearCache() {
        packageManager.getSystemSharedLibraryNames();
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws VGException {
        try {
            return packageManager.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new VGException(e);
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public boolean canHandle(Intent i) {
        // True when at least one activity resolves the intent with no extra flags.
        if (i.resolveActivityInfo(packageManager, 0) != null) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public List<PackageInfo> getInstalledPackages(int flags) {
        // Same API split as findApplicationInfo: above 33 the flags are wrapped in
        // PackageInfoFlags.
        if (Build.VERSION.SDK_INT > 33) {
            return packageManager.getInstalledPackages(PackageManager.PackageInfoFlags.of(flags));
        } else {
            return packageManager.getInstalledPackages(flags);
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    @Override
    public List<String> getPackageNames() {
        List<String> packages = new ArrayList<>();

        try {
            // Lists packages that have a launcher entry by querying for MAIN/LAUNCHER activities.
            final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            final List<ResolveInfo> appProcessInfoList = packageManager.queryIntentActivities(mainIntent, 0);

            for (final ResolveInfo info : appProcessInfoList) {
                final ActivityInfo activityInfo = info.activityInfo;

                // System apps are excluded. A package with several launcher activities is added
                // once per activity, so the list can hold duplicates.
                if (!AppCompatUtil.isSystemApp(activityInfo.applicationInfo)) {
                    packages.add(activityInfo.applicationInfo.packageName);
                }
            }
        } catch (Exception e) {
            // do nothing
        }

        // If any step throws, the names gathered so far are returned, so the list may be partial
        // or empty.
        return packages;
    }
}

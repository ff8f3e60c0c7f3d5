package com.caldefen.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

/** Threat details for a package: from the installed app, else from the known names (ThreatRecord2.lookupKnown). */
public final class ThreatInfoResolver {

    /** Same fields as ThreatScanTask's fallback builds when this fails. */
    public static BasicThreatInfo toBasicThreatInfo(ThreatRecord2 entry) {
        return new BasicThreatInfo(entry.type, entry.category, entry.signature, entry.packageName,
                entry.description, entry.isSystem, 0L);
    }

    /** The installed app: its label, installer and last update time; null when it is not installed. */
    public static ThreatInfoHolder resolve(Context context, String packageName, String threatClass, long lastUpdateTime) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        String name = app != null ? String.valueOf(manager.getApplicationLabel(app)) : packageName;
        String installer = manager.getInstallerPackageName(packageName);
        long updated = info.lastUpdateTime != 0L ? info.lastUpdateTime : lastUpdateTime;
        return new ThreatInfoHolder(new BasicThreatInfo(threatClass, null, name, packageName, installer, false, updated), true);
    }

    /** A package that is not installed but known by name; null when it is not known. */
    public static ThreatInfoHolder resolveFallback(Context context, String packageName, String threatClass, long lastUpdateTime) {
        String name = ThreatRecord2.lookupKnown(packageName);
        if (name == null) {
            return null;
        }
        return new ThreatInfoHolder(new BasicThreatInfo(threatClass, null, name, packageName, null, false, lastUpdateTime), false);
    }
}

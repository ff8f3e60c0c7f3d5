package com.caldefen.android;

import android.content.pm.PackageInfo;

import java.util.List;

public interface PackageInfoProvider {
    /**
     * Returns the app entries.
     *
     * @return the list of app entries.
     */
    List<ThreatRecord2> getEntries();

    /**
     * Receives a list of packages. Does nothing by default.
     *
     * @param installedPackages The list of packages.
     */
    default void onPackagesLoaded(List<PackageInfo> installedPackages) {
        // do nothing
    }
}

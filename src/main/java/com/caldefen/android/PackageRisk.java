package com.caldefen.android;

/** The risk score of one package (PermissionRiskAnalyzer.scorePackage): its place on the map and its permissions. */
public final class PackageRisk {
    public final String packageName;
    public final String label;
    public final float x;
    public final float y;
    public final String[] permissions;

    public PackageRisk(String packageName, String label, float x, float y, String[] permissions) {
        this.packageName = packageName;
        this.label = label;
        this.x = x;
        this.y = y;
        this.permissions = permissions;
    }
}

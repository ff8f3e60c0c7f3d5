package com.caldefen.android;

/**
 * Kinds of the resource files the SDK keeps (see ResourceTypeSwitchMap).
 */
public enum ResourceType {
    SIGNATURE,
    PROFILE,
    V1_PROFILE,
    FIRMWARE,
    CFS_CEL,
    CDN_ASSETS
}

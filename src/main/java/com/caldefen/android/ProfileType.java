package com.caldefen.android;

/**
 * Kinds of the threat-intelligence profiles the SDK loads (see ProfileTypeSwitchMap).
 */
public enum ProfileType {
    FIRMWARE,
    SIGNATURE,
    PROFILE,
    V1_PROFILE
}

package com.caldefen.android.vguard.model;

/** What the SDK does about a threat. */
public enum VGThreatPolicy {
    ;
}

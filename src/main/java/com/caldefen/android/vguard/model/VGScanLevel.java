package com.caldefen.android.vguard.model;

/** Depth of a threat scan. */
public enum VGScanLevel {
    ;
}

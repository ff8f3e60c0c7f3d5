package com.caldefen.android.vguard.model;

/** Kind of virtual space the app runs in. */
public enum VGVirtualSpaceType {
    NONE, SYSTEM_BASED, APP_BASED
}

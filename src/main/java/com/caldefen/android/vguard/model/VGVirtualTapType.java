package com.caldefen.android.vguard.model;

/** Remote or virtual input tools. */
public enum VGVirtualTapType {
    AIRDROID_USB_DEBUG, ANDROID_STUDIO_EMULATOR, CORELLIUM_VD, P_CLOUDY_NON_VIRTUAL, ANDROID_STUDIO_MIRRORING
}

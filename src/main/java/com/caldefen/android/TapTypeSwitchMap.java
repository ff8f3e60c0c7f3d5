/*
 * Builds a table indexed by VGVirtualTapType ordinal that gives each listed tap type a small case
 * number for switch statements over that enum. The static initializer fills the entries once.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.model.VGVirtualTapType;

/**
 * Switch map for VGVirtualTapType.
 *
 */
final class TapTypeSwitchMap {
    private static long xorKeys[]=new long[6];
    static final int[] $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType;
    static {
    xorKeys[0]=1580052460;
            xorKeys[1]=784352458;
            xorKeys[2]=1085991535;
            xorKeys[3]=2093589361;
            xorKeys[4]=307472764;
            xorKeys[5]=1915835345;
        // Sized from values(), so every enum constant has a slot, and any constant not assigned
        // below reads as 0.
        $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType = new int[VGVirtualTapType.values().length];
        try {
            // Each assignment has its own try, so a constant missing from the enum at run time
            // throws NoSuchFieldError and skips only that entry.
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.AIRDROID_USB_DEBUG.ordinal()] = (int) xorKeys[0]
                    ^ 0x5e2dafed;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.ANDROID_STUDIO_EMULATOR.ordinal()] = (int) xorKeys[1]
                    ^ 0x2ec044c8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.CORELLIUM_VD.ordinal()] = (int) xorKeys[2]
                    ^ 0x40baea6c;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.P_CLOUDY_NON_VIRTUAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$vkey$android$vguard$model$VGVirtualTapType[VGVirtualTapType.ANDROID_STUDIO_MIRRORING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}

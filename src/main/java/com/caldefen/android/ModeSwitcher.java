package com.caldefen.android;

/** Holds which of its two modes is in force; ModeRunnable applies one on the switcher's thread. */
public final class ModeSwitcher {
    public static final int PRIMARY = 0;
    public static final int SECONDARY = 1;

    public int mode = PRIMARY;

    public static void applyPrimaryMode(ModeSwitcher switcher) {
        switcher.mode = PRIMARY;
    }

    public static void applySecondaryMode(ModeSwitcher switcher) {
        switcher.mode = SECONDARY;
    }
}

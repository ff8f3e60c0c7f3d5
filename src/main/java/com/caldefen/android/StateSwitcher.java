package com.caldefen.android;

/** An on/off state that DispatchRunnable kind 3 flips on the switcher's thread. */
public final class StateSwitcher {
    public boolean on;

    public static void switchState(StateSwitcher switcher) {
        switcher.on = !switcher.on;
    }
}

package com.caldefen.android.vtap;

/** What a CallbackRunnable calls back: the primary action for mode 0, else the default one. */
public interface VTapCallbackTarget {
    void performPrimaryAction();

    void performDefaultAction();
}

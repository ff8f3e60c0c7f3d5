/*
 * Runs one VTapCallbackTarget action as a Runnable. A mode of 0 calls performPrimaryAction, and
 * any other mode calls performDefaultAction.
 */
package com.caldefen.android.vtap;

public final class CallbackRunnable implements Runnable {
    public final VTapCallbackTarget target;
    public final int mode;

    public CallbackRunnable(VTapCallbackTarget connector, int config) {
        mode = config;
        target = connector;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                target.performPrimaryAction();
                // The early return stops case 0 from also running the default action.
                return;
            default:
        }
        target.performDefaultAction();
    }
}

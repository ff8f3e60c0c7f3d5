package com.caldefen.android.vtap;

/** Finishes the setup on an existing V-OS in the background: loads the trusted apps and tokens, then reports. */
final class ExistingVosSetupTask implements Runnable {
    private final ExistingVosSetup setup;

    ExistingVosSetupTask(ExistingVosSetup setup) {
        this.setup = setup;
    }

    @Override
    public void run() {
        try {
            VTapCore core = setup.core;
            core.vosReady = true;
            core.vGuardReady = true;
            core.initialize();
            core.notifyStatus(core.setupComplete ? 40200 : 40204);
        } finally {
            ExistingVosSetup.setupRunning.set(false);
        }
    }
}

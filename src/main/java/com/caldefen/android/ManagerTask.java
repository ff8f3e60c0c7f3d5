package com.caldefen.android;

/**
 * This class encapsulates information describing the intended action to
 * perform on a {@link UpdateManager}.
 */
public final class ManagerTask
        implements Runnable {
    public final int action;
    public final UpdateManager manager;

    public ManagerTask(UpdateManager manager, int action) {
        this.action = action;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                UpdateManager.handleFirstManagerAction(this.manager);
                break;
            default:
                UpdateManager.handleDefaultManagerAction(this.manager);
        }
    }
}

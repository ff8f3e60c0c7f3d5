package app.dialogs;

/**
 * Close action of an alert that needs nothing more than closing: kind 1 follows a completed
 * password reset, where the alert itself is the last step.
 */
public final class DialogDismissRunnable implements Runnable {
    public final int kind;

    public DialogDismissRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default:
                return;
        }
    }
}

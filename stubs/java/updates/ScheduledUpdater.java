// Stand-in for a library's scheduled updater (not served): runs one update when asked.
package updates;

public final class ScheduledUpdater {
    public boolean scheduled;
    public final Runnable update;

    public ScheduledUpdater(Runnable update) {
        this.update = update;
    }

    public void runUpdate() {
        update.run();
    }
}

// Stand-in for a library's update task (not served).
package updates;

public final class UpdateTask {
    public final ScheduledUpdater updater;

    public UpdateTask(ScheduledUpdater updater) {
        this.updater = updater;
    }
}

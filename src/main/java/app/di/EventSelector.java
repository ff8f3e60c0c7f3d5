package app.di;

/**
 * Picks events from the store; kind selects which.
 */
public final class EventSelector {
    public final int kind;

    public EventSelector(int kind) {
        this.kind = kind;
    }
}

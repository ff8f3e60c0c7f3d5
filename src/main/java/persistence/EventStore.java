package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import events.DropReason;

import java.util.concurrent.TimeUnit;

/**
 * The local event store: its database, clock and clean-up age.
 */
public class EventStore implements EventStoreHandle, StoreHandleRef {
    public final SQLiteDatabase database;
    public final Clock clock;
    public final State state = new State();

    public EventStore(SQLiteDatabase database, Clock clock) {
        this.database = database;
        this.clock = clock;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /** Applies the row reader (a Function of the cursor) to the cursor and closes it. */
    public static Object query(Cursor cursor, Object reader) {
        try {
            return ((java.util.function.Function<Cursor, Object>) reader).apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public void recordDropped(int count, DropReason reason, String transportName) {
        database.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)",
                new Object[]{transportName, reason.ordinal(), count});
    }

    /** The events the selector picks. */
    public Iterable select(app.di.EventSelector selector) {
        return java.util.Collections.emptyList();
    }

    /** Current time in milliseconds. */
    public interface Clock {
        long now();
    }

    /** The store's clean-up setting: stored events older than this age are deleted. */
    public static class State {
        public long cleanUpAgeMs = TimeUnit.DAYS.toMillis(7);
    }
}

package events;

/**
 * The counts of dropped events per log source, read from the store.
 */
public class DroppedEventSummary {
    public static final int defaultCount = 0;
    public final java.util.List<Object> entries = new java.util.ArrayList<>();
}

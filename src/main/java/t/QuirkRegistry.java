package t;

import java.util.ArrayList;
import java.util.List;

/**
 * The device quirks in force; instance is the process-wide registry.
 */
public class QuirkRegistry {
    public static final QuirkRegistry instance = new QuirkRegistry();
    public final List<Object> quirks = new ArrayList<>();

    public Object findQuirk(Class<?> type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) return quirk;
        }
        return null;
    }
}

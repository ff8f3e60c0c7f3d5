// Stand-in for the camera analyzer's result (camera library, not served): per scanner, the
// barcodes it found in one frame or the error it ended with.
package analysis;

import java.util.Map;

public final class CacheEntry {
    public final Map<Object, Object> values;
    public final Map<Object, Throwable> errors;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CacheEntry(Map values, Map errors) {
        this.values = values;
        this.errors = errors;
    }

    public Object getValue(Object scanner) {
        return values.get(scanner);
    }

    public Throwable getThrowable(Object scanner) {
        return errors.get(scanner);
    }
}

package s0;

import java.util.ArrayList;
import java.util.List;

/**
 * The video library's device quirks: a those of this device (none is known on the devices this
 * app runs on); e(type) the quirk of that type, or null when the device has none.
 */
public final class a_2 {
    public static final a_2 a = new a_2(new ArrayList<>());

    public final List<Object> quirks;

    public a_2(List<Object> quirks) {
        this.quirks = quirks;
    }

    public <T> T e(Class<T> type) {
        for (final Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return type.cast(quirk);
            }
        }
        return null;
    }
}

package l7;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide switches; flag selects the fixed-provider engine factory.
 */
public final class Flags {
    public static final AtomicBoolean flag = new AtomicBoolean(false);
}

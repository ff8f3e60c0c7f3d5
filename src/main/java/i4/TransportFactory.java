package i4;

import android.content.Context;

/**
 * Builds the event transport for a backend name and schema version.
 */
public class TransportFactory {
    public static final String SCHEMA_VERSION = "1";
    public final Context context;
    public final String name;
    public final int version;

    public TransportFactory(Context context, String name, int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }
}

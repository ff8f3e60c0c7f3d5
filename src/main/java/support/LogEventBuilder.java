package support;

import java.util.List;

/**
 * Builds a metrics record from the store.
 */
public class LogEventBuilder {
    public Object value;
    public List items;
    public Object extra;
    public String name;
}

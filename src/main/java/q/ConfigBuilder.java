package q;

/**
 * Settings collected before a ClientConfig is built.
 */
public class ConfigBuilder {
    public a6.FontType type;
    public a6.ListenerWrapper listener;
}

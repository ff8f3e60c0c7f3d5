package na;

/**
 * Shared empty value; INSTANCE is the one a kind 16 TaggedWrapper starts with.
 */
public final class EmptyValue {
    public static final EmptyValue INSTANCE = new EmptyValue();
}

package na;

/**
 * Shared empty value; e is the instance a kind 16 TaggedWrapper starts with.
 */
public final class a_2 {
    public static final a_2 e = new a_2();
}

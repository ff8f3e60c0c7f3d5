package enums;

/**
 * Anchor types are kept as 1-based ints (1 NONE, 2 LEFT, 3 TOP, 4 RIGHT, 5 BOTTOM, 6 BASELINE,
 * 7 CENTER, 8 CENTER_X, 9 CENTER_Y); ordinal gives the 0-based position.
 */
public final class AnchorType {
    public static int ordinal(int type) {
        if (type < 1 || type > 9) {
            throw new NullPointerException("unknown anchor type " + type);
        }
        return type - 1;
    }
}

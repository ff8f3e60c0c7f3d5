package arithmetic;

/**
 * Mixed boolean-arithmetic terms of the SDK, the same kind as com.huawei.hms.aaid.utils.a_2.c..f. They appear
 * in the per-file hidden-string decoders and in opaque index arithmetic. Per the project rules they get a
 * neutral stand-in (0) and no working body: the hidden strings stay hidden. The index arithmetic around them
 * ORs the result with a mask, so it still steps as written.
 */
public final class ArithmeticHelper {

    private ArithmeticHelper() {
    }

    /** Neutral stand-in (see above). */
    public static int combine(int a, int b, int c, int d) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int reduce(int a, int b, int c, int d) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int prepare(int a, int b, int c, int d) {
        return 0;
    }

    /** Neutral stand-in (see above). */
    public static int mask(int a, int b, int c, int d) {
        return 0;
    }
}

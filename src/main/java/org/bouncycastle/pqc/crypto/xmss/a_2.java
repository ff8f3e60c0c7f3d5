package org.bouncycastle.pqc.crypto.xmss;

/**
 * Merged helper class of this project (not the crypto library's class of the same package): string joining.
 * Each static member is one small former helper.
 */
public final class a_2 {

    private a_2() {
    }

    /** Two strings joined. */
    public static String c(String first, String second) {
        return first + second;
    }

    /** Appends two strings to a builder and returns the whole text. */
    public static String f(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /** Text of an int state. */
    public static String k(int state) {
        return String.valueOf(state);
    }
}

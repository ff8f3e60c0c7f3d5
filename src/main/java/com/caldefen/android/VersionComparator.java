/*
 * Compares two version strings segment by segment after splitting each one on a decoded separator,
 * and returns a negative, zero or positive int in the manner of a Comparator. A pair of segments
 * is compared numerically when both parse as int and lexically otherwise, and the first unequal
 * pair decides the result. If every compared pair is equal, the string with more segments is the
 * greater. The loop index advances through an update expression built from values that the loop
 * body assigns and from calls to a_2 and ArithmeticHelper.
 */
package com.caldefen.android;

import arithmetic.ArithmeticHelper;

import com.huawei.hms.aaid.utils.a_2;

public final class VersionComparator {
    /**
     * Throwing here blocks instantiation even through reflection, so the class offers only its
     * static methods.
     */
    private VersionComparator() {
        throw new IllegalStateException(decode(""));
    }
    /**
     * For example, "10" and "9" both parse, giving 1; "10a" and "9" do not, so String.compareTo
     * compares '1' with '9' and returns a negative difference. A number beyond the int range also
     * falls back to lexical order.
     */
    private static int compareSegment(String a, String b) {
        try {
            int numA = Integer.parseInt(a);
            int numB = Integer.parseInt(b);
            return Integer.compare(numA, numB);
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }
    public static int compareVersions(String versionA, String versionB) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // segments, which changes the segment counts used in the final tiebreak. A null version
        // throws NullPointerException.
        String[] segmentsA = versionA.split(decode(""));
        String[] segmentsB = versionB.split(decode(""));

        // The loop bound keeps the comparisons to segment positions that both arrays have.
        int minLength = Math.min(segmentsA.length, segmentsB.length);

        int step;
        int notIndex;
        int previous;
        int adjustment;
        int advanced;
        int mixedSum;
        int mixed;
        // The next index is computed through the arithmetic helpers below.
        for (int i = 0; i < minLength; i = advanced
                + (a_2.f(previous, step, notIndex, previous, step + previous + notIndex,
                ArithmeticHelper.combine(previous, step, notIndex, ArithmeticHelper.prepare(previous, step, notIndex, previous))
                        + step, mixed, mixedSum) | ~step) + adjustment) {
            int comparison = compareSegment(segmentsA[i], segmentsB[i]);
            // Returning here leaves the loop before the body sets the values the update reads, so
            // the first differing segment ends the comparison at once.
            if (comparison != 0) {
                return comparison;
            }
            // step is derived from constants[1], the same entry that decode uses as its offset.
            step = (int) constants[1] ^ 0x2414468e;
            notIndex = ~i;
            previous = i - 1;
            // base, rebalanced, correction and shifted combine step, i and notIndex with the
            // results of a_2.d; adjustment and advanced are the two terms the for-update adds to
            // form the next i.
            int base = step + i + step + (~step | notIndex) + (step + i - (step + i + step + (~step | notIndex)));
            int rebalanced = base
                    - (base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step))
                    + (base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step));
            int correction = base
                    - (base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step));
            int shifted = base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step)
                    + correction + step;
            int currentMixedSum = a_2.e(previous, step, notIndex, previous, step + previous + notIndex,
                    ArithmeticHelper.combine(previous, step, notIndex, ArithmeticHelper.prepare(previous, step, notIndex, previous))
                            + step);
            int currentMixed = ArithmeticHelper.combine(previous, step, notIndex,
                    ArithmeticHelper.prepare(previous, step, notIndex, previous));
            adjustment = rebalanced - (shifted + (a_2.f(previous, step, notIndex, previous, step + previous + notIndex,
                    ArithmeticHelper.combine(previous, step, notIndex, ArithmeticHelper.prepare(previous, step, notIndex, previous))
                            + step, currentMixed, currentMixedSum) | ~step));
            int nextCorrection = base
                    - (base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step));
            advanced = base + step + (a_2.d(previous, step, notIndex, previous, step + previous + notIndex) | ~step)
                    + nextCorrection + step;
            // mixedSum and mixed are passed to a_2.f in the update expression, so they must be
            // assigned on every pass that reaches the end of the body.
            mixedSum = a_2.e(previous, step, notIndex, previous, step + previous + notIndex,
                    ArithmeticHelper.combine(previous, step, notIndex, ArithmeticHelper.prepare(previous, step, notIndex, previous))
                            + step);
            mixed = ArithmeticHelper.combine(previous, step, notIndex,
                    ArithmeticHelper.prepare(previous, step, notIndex, previous));
        }

        // This is reached when every compared pair is equal; with segment counts 2 and 3 the
        // result is -1, so the shorter version sorts first.
        return Integer.compare(segmentsA.length, segmentsB.length);

    }


    /**
     * The loop body and decode read these values through XOR with fixed masks; the static block
     * fills them during class initialization.
     */
    private static long[] constants = new long[4];
    static {
        constants[0] = 789343955L;
        constants[1] = 605308559L;
        constants[2] = 543408900L;
        constants[3] = 1051939535L;
    }

    // Decodes an obfuscated string literal.
    public static String decode(String s) {
        StringBuilder builder = new StringBuilder();
        long seed;
        int notIndex;
        for (int index = (int) constants[0] ^ 0x2f0c6ed3; index < s.length(); index = index + ((int) seed ^ 0x2414468e)
                + ((int) seed ^ 0x2414468e) + (~((int) seed ^ 0x2414468e) | notIndex) + (((int) seed ^ 0x2414468e) + index
                - (((int) seed ^ 0x2414468e) + index + ((int) seed ^ 0x2414468e) + (~((int) seed ^ 0x2414468e) | notIndex)))) {
            char valueOfD = s.charAt(index);
            long shift = constants[2];
            long offset = constants[1];
            int inverted = ~valueOfD;
            // Each character from the start index is combined through a_2.c with values derived
            // from constants[2] and constants[1], then XORed with the index modulo a value derived
            // from constants[3].
            builder.append((char) (a_2.c(valueOfD + ((int) shift ^ 0x2063d708)
                    + ((int) offset ^ 0x2414468e), ~((int) shift ^ 0x2063d708) | inverted, ((int) shift ^ 0x2063d708) + valueOfD,
                    ((int) shift ^ 0x2063d708) + valueOfD + ((int) offset ^ 0x2414468e) + (~((int) shift ^ 0x2063d708) | inverted))
                    ^ index % ((int) constants[3] ^ 0x3eb3ad30)));
            // The for-update reads seed and notIndex to compute the next index, so both are set
            // last in each pass.
            seed = constants[1];
            notIndex = ~index;
        }
        return builder.toString();
    }
}

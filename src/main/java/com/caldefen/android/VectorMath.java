/*
 * Provides stateless double-precision vector helpers. dot supplies the bias and class-score
 * arithmetic in LdaPcaClassifier.
 */
package com.caldefen.android;

/**
 * Small vector helpers in double precision.
 * Stateless.
 */
public final class VectorMath {
    public static double dot(double[] a, double[] b) {
        if (a.length != b.length)
            throw new IllegalArgumentException("Dot product size mismatch. Left=" + a.length + ", right=" + b.length);

        // Two empty arrays give 0.0.
        double sum = 0.0;
        for (int i = 0; i < a.length; ++i)
            sum += a[i] * b[i];

        return sum;
    }

    private VectorMath() { } //keep non-instantiable
}

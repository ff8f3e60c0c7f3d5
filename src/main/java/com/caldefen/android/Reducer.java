/*
 * Declares a named mapping from a permission vector to a vector of fixed output size.
 */
package com.caldefen.android;

public interface Reducer
{
    int getOutputSize();

    double[] reduce(double[] permissions);

    String getName();

    float getScale();
}

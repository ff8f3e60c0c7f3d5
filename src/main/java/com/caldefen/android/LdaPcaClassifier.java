/*
 * Classifies a feature vector in two stages, and the result is a probability per class. First it
 * subtracts a mean from the vector and projects it onto a fixed set of components from
 * FloatTables. Then it scores each class with a linear function of that projection and applies
 * softmax. The per-class weights and biases are computed once, in the static initializer, from
 * coefficientPairs, ratioPairs and biasPair. A size mismatch in those tables therefore fails the
 * first use of the class, not a later call. reduce only reads these shared arrays.
 */
package com.caldefen.android;

/**
 * Linear discriminant analysis over a PCA projection of the features. The
 * projection and the class tables are embedded in {@link FloatTables}; the
 * result is a softmax over the class scores.
 */
public final class LdaPcaClassifier implements Reducer {
    private static final double[][] weights;
    private static final double[] biases;

    /**
     * For each class: weights[i] = coefficientPairs * ratioPairs[i] and
     * biases[i] = -0.5 * ratioPairs[i] . weights[i] + ln(biasPair[i]).
     */
    static {
        int n = FloatTables.ratioPairs.length;
        weights = new double[n][];
        biases = new double[n];

        // One weight row and one bias is built per row of ratioPairs, so the class count is
        // ratioPairs.length.
        for (int i = 0; i < n; ++i) {
            float[] row = FloatTables.ratioPairs[i];
            double[] extracts = new double[row.length];
            for (int j = 0; j < extracts.length; ++j)
                extracts[j] = row[j];

            float[][] matrix = FloatTables.coefficientPairs;
            for (int j = 0; j < matrix.length; ++j) {
                // An exception thrown here escapes the static initializer, and the class becomes
                // unusable once loading fails.
                if (matrix[j].length != extracts.length)
                    throw new IllegalArgumentException("Matrix/vector size mismatch at row " + j + ". Matrix columns=" 
                            + matrix[j].length + ", vector size=" + extracts.length);
            }

            // row2 = coefficientPairs × ratioPairs[i]. It has one entry per matrix row, and that
            // count must equal the projected input length, or VectorMath.dot throws in reduce.
            double[] row2 = new double[matrix.length];
            for (int j = 0; j < row2.length; ++j) {
                double sum = 0.0;
                for (int k = 0; k < extracts.length; ++k)
                    sum += matrix[j][k] * extracts[k];
                row2[j] = sum;
            }
            weights[i] = row2;

            // The dot product also requires the matrix row count to equal its column count.
            // Example: with the identity matrix and ratios (1, 2), row2 = (1, 2), the dot product
            // is 5, and the bias is -2.5 + ln(biasPair[i]). A zero biasPair entry gives a bias of
            // -infinity.
            biases[i] = -0.5 * VectorMath.dot(extracts, row2) + Math.log(FloatTables.biasPair[i]);
        }
    }

    @Override
    public int getOutputSize() {
        return 1151;
    }

    @Override
    public String getName() {
        return "lda-pca2d-2025-09-23";
    }

    @Override
    public float getScale() {
        // NaN never compares equal, even to itself, so callers must test it with Float.isNaN.
        return Float.NaN;
    }

    @Override
    public double[] reduce(double[] data) {
        // project the centred input onto the PCA components
        float[][] components = FloatTables.bitTables;
        float[] mean = FloatTables.bitTable;

        // The input must have exactly as many values as the mean vector.
        if (data.length != mean.length)
            throw new IllegalArgumentException("PCA input size mismatch. Expected " + mean.length + ", got " + data.length);

        double[] input = new double[components.length];
        for (int i = 0; i < components.length; ++i) {
            if (components[i].length != data.length)
                throw new IllegalArgumentException("PCA component size mismatch at component " + i + ". Expected " + data.length + ", got "
                    + components[i].length);

            // input[i] = (data − mean) · component i.
            double sum = 0.0;
            for (int j = 0; j < data.length; ++j)
                sum += (data[j] - mean[j]) * components[i][j];

            input[i] = sum;
        }

        double[] scores = new double[weights.length];
        // Each score is the linear discriminant of one class at the projected point.
        for (int i = 0; i < weights.length; ++i)
            scores[i] = VectorMath.dot(input, weights[i]) + biases[i];

        // softmax, shifted by the largest score for numerical stability
        if (scores.length == 0)
            throw new IllegalArgumentException("Softmax requires at least one score.");

        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < scores.length; ++i) {
            if (scores[i] > max)
                max = scores[i];
        }

        double[] probabilities = new double[scores.length];
        double total = 0.0;
        for (int i = 0; i < scores.length; ++i) {
            // After the shift the largest term is exactly 1, so total is at least 1 and never
            // zero. Example: scores (1000, 1001) give exp(-1) and exp(0), which normalise to about
            // 0.269 and 0.731.
            probabilities[i] = Math.exp(scores[i] - max);
            total += probabilities[i];
        }
        for (int i = 0; i < scores.length; ++i)
            probabilities[i] /= total;

        return probabilities;
    }
}

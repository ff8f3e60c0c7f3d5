/*
 * Scores a feature vector with a model described by ModelParameters and returns a two-class
 * probability pair. The constructor first checks that the parameters fit this build's feature
 * layout: the count must be exactly 1266, and any non-empty source identifier must match. It then
 * picks a Scorer from the declared algorithm, so bad parameters fail at construction. reduce casts
 * the features to float, scores them, and applies the probability transform the parameters name.
 * An unknown transform fails only when reduce is called.
 */
package com.caldefen.android;

import java.io.IOException;
import java.io.InputStream;

/**
 * Scores a feature vector with an exported model (linear, RBF or forest) and
 * returns the calibrated probabilities of the two classes.
 */
public final class ModelClassifier implements Reducer {
    public final ModelParameters params;
    private final Scorer model;

    public ModelClassifier(InputStream stream) throws IOException {
        // An IOException from loading reaches the caller unchanged.
        this(ModelParameters.load(stream));
    }

    public ModelClassifier(ModelParameters params) {
        if (params == null) throw new IllegalArgumentException("parameters must not be null");
        if (params.features != 1266)
            throw new IllegalStateException("Model expects " + params.features
                    + " features but this build extracts 1266. Regenerate FeatureSpace.java from the same feature_ref.csv the model was exported against.");
        // A null or empty source skips this check. Otherwise the identifier is compared ignoring
        // case.
        if (params.source != null && !params.source.isEmpty()
                && !params.source.equalsIgnoreCase("db1a089e41509750a1b19c9633a3a80ea57b63c2069bf9c1c4d6649cb17ebb94"))
            throw new IllegalStateException("Model was trained against feature space " + params.source
                    + " but this build extracts db1a089e41509750a1b19c9633a3a80ea57b63c2069bf9c1c4d6649cb17ebb94"
                    + ". The counts agree, so the mismatch is in the order or the names -- which is exactly the case that scores without complaining.");

        this.params = params;
        // The model is chosen only after both checks pass. An unknown algorithm throws here, so no
        // instance is ever built without a model.
        this.model = chooseModel(params);
    }

    @Override
    public String getName() {
        return params.name;
    }

    @Override
    public int getOutputSize() {
        // The constructor has already required this to be 1266.
        return params.features;
    }

    @Override
    public float getScale() {
        return params.scale;
    }

    @Override
    public double[] reduce(double[] data) {
        if (data == null)
            throw new IllegalArgumentException("feature vector must not be null");
        if (data.length != 1266)
            throw new IllegalArgumentException("Expected 1266 features but got " +  data.length + ".");

        // the model scores single-precision features
        float[] row = new float[data.length];
        // Each cast rounds to the nearest float. Magnitudes beyond Float.MAX_VALUE become
        // infinite.
        for (int i = 0; i < row.length; ++i)
            row[i] = (float) data[i];

        double score = model.score(row);
        double malware = calibrateProbability(score);

        // Index 0 is the complement and index 1 the calibrated probability, so the pair sums to 1.
        double[] error = new double[2];
        error[0] = 1.0 - malware;
        error[1] = malware;
        return error;
    }

    private static Scorer chooseModel(ModelParameters params) {
        String algorithm = params.algorithm;
        // Matching is exact and case-sensitive. A null algorithm matches none of the names and
        // reaches the exception.
        if ("linear".equals(algorithm)) return new Scorer.LinearScorer(params);
        if ("rbf".equals(algorithm)) return new Scorer.KernelScorer(params);
        if ("forest".equals(algorithm)) return new Scorer.TreeEnsembleScorer(params);

        throw new IllegalArgumentException("Parameter asset declares algorithm '" + algorithm
                + "', which this build does not implement. Known algorithms: linear, rbf, forest. Ship an app version that understands it, or re-export the model.");
    }

    // Turns the raw model score into a probability with the transform the model was exported with.
    private double calibrateProbability(double score) {
        // The transform is read from the scorer's own parameters, not from this.params.
        ModelParameters scorerParams = model.parameters;
        String family = scorerParams.probability;

        if ("platt".equals(family)) {
            // Only the first element of each array is used. Example: a = -2, b = 0 and score = 1
            // give 1/(1+e^-2) ≈ 0.881, while a positive a makes the probability fall as the score
            // rises.
            double a = scorerParams.getArray("PLATT_A")[0];
            double b = scorerParams.getArray("PLATT_B")[0];
            return 1.0 / (1.0 + Math.exp(a * score + b));
        }
        if ("sigmoid".equals(family))
            return 1.0 / (1.0 + Math.exp(-score));
        if ("identity".equals(family))
            return Math.min(1.0, Math.max(0.0, score));

        // Any other family, including null, throws on every reduce call.
        throw new IllegalStateException("This model was exported without a calibrated probability (transform '" + family
                + "'); classify with isMalware instead.");
    }
}

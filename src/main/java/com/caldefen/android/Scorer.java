/*
 * Turns a permission feature vector into a signed decision value using parameters loaded by
 * ModelParameters. Each subclass pulls its named arrays and scalars in its constructor, validates
 * their sizes once, and then scores any number of vectors without further lookups. The linear
 * scorer adds a bias to a dot product, the kernel scorer centers and projects the vector with PCA
 * and sums RBF kernel terms over support vectors, and the tree scorer optionally projects the same
 * way and then walks each tree stored in flat node tables. Every score override first checks the
 * vector length against the asset's feature count.
 */
package com.caldefen.android;

/**
 * Scores a permission feature vector against the parameters of one model.
 */
abstract class Scorer
{

    /**
     * Set once by the constructor; subclass constructors read their arrays and scalars from it.
     */
    final ModelParameters parameters;

    public Scorer(ModelParameters parameters)
    {
        this.parameters = parameters;
    }

    /**
     * Rejects null or a vector whose length differs from the asset's feature count: with 5
     * features, a 4-element vector fails here before any array is touched.
     */
    public final void checkFeatures(float[] permissions)
    {
        if (permissions == null || permissions.length != parameters.features)
            throw new IllegalArgumentException("Expected " + parameters.features
                    + " permission features but " + (permissions == null ? "null" : permissions.length)
                    + " were given.");
    }

    /** Signed decision value. Every override checks the input before any array access. */
    public abstract double score(float[] permissions);

    public static final class LinearScorer extends Scorer
    {

        /**
         * One row per class; the constructor requires exactly one bias entry per row.
         */
        private final float[][] weights;
        private final float[] bias;

        public LinearScorer(ModelParameters parameters)
        {
            super(parameters);
            // getMatrix throws if WEIGHTS is missing or not rank 2, so a mismatched asset fails at
            // construction.
            this.weights = parameters.getMatrix("WEIGHTS");
            this.bias = parameters.getArray("BIAS");
            if (weights.length != bias.length)
                throw new IllegalStateException("WEIGHTS has " + weights.length
                        + " rows but BIAS has " + bias.length + " entries.");
        }

        @Override
        public final double score(float[] permissions)
        {
            checkFeatures(permissions);
            // Multi-class assets construct fine and fail only here, at scoring time.
            if (weights.length != 1)
                throw new IllegalStateException("This asset scores " + weights.length
                        + " classes; score(float[]) is defined for binary models only.");
            float[] row = weights[0];
            // Accumulate in double.
            double value = bias[0];
            // Example: row [0.5, -1], bias 0.2 and input [1, 1] give 0.2 + 0.5 - 1 = -0.3.
            for (int i = 0; i < row.length; i++) value += (double) row[i] * permissions[i];
            return value;
        }
    }

    public static final class KernelScorer extends Scorer
    {

        /**
         * Each PCA component is a row over the input features; support vectors are rows in the
         * projected space.
         */
        private final float[][] pcaComponents;
        private final float[] pcaMean;
        private final float[][] supportVectors;
        private final float[] dualCoef;
        private final double gamma;
        private final double intercept;
        private final double scoreSign;

        public KernelScorer(ModelParameters parameters)
        {
            super(parameters);
            this.pcaComponents = parameters.getMatrix("PCA_COMPONENTS");
            this.pcaMean = parameters.getArray("PCA_MEAN");
            this.supportVectors = parameters.getMatrix("SUPPORT_VECTORS");
            this.dualCoef = parameters.getArray("DUAL_COEF");
            this.gamma = parameters.getScalar("GAMMA");
            this.intercept = parameters.getScalar("INTERCEPT");
            // The scalars are widened from float to double once here, so each score uses them
            // without conversion.
            this.scoreSign = parameters.getScalar("SCORE_SIGN");
            // Only the support vector and coefficient counts are cross-checked; each support
            // vector is paired with the coefficient at the same index.
            if (supportVectors.length != dualCoef.length)
                throw new IllegalStateException("SUPPORT_VECTORS has " + supportVectors.length
                        + " rows but DUAL_COEF has " + dualCoef.length + " entries.");
        }

        @Override
        public final double score(float[] permissions)
        {
            checkFeatures(permissions);
            // PCA projection, then an RBF kernel K(x, sv) = exp(-gamma * ||x - sv||^2) weighted by
            // the dual coefficients.
            double[] reduced = new double[permissions.length];
            // Center each feature on its PCA mean before projecting.
            for (int i = 0; i < permissions.length; i++) reduced[i] = (double) permissions[i] - pcaMean[i];

            // The projected vector has one entry per component row.
            double[] projected = new double[pcaComponents.length];
            for (int j = 0; j < projected.length; j++)
            {
                float[] component = pcaComponents[j];
                double sum = 0.0;
                for (int i = 0; i < component.length; i++) sum += component[i] * reduced[i];
                projected[j] = sum;
            }

            double value = 0.0;
            for (int k = 0; k < supportVectors.length; k++)
            {
                float[] vector = supportVectors[k];
                double squaredDistance = 0.0;
                for (int j = 0; j < vector.length; j++)
                {
                    double diff = projected[j] - vector[j];
                    squaredDistance += diff * diff;
                }
                // Example: gamma 0.5 and squared distance 2 give exp(-1) ≈ 0.368, which a
                // coefficient of 2 turns into about 0.736.
                value += dualCoef[k] * Math.exp(-gamma * squaredDistance);
            }
            // SCORE_SIGN sets the sign of the decision value.
            return (value + intercept) * scoreSign;
        }
    }

    /**
     * Tree ensemble with an optional PCA projection in front. The score is
     * INIT_SCORE + TREE_WEIGHT * the sum of the leaf values reached in each tree.
     */
    public static final class TreeEnsembleScorer extends Scorer
    {

        /**
         * Node tables store indices as floats and are cast to int when read; node i is a split
         * when nodeFeature[i] >= 0 and a leaf otherwise, and only leaves use nodeValue.
         */
        private final float[] treeRoots;
        private final float[] nodeFeature;
        private final float[] nodeThreshold;
        private final float[] nodeLeft;
        private final float[] nodeRight;
        private final float[] nodeValue;
        /**
         * Both scalars are applied once, after all trees are summed.
         */
        private final double initScore;
        private final double treeWeight;

        private final float[][] pcaComponents;
        private final float[] pcaMean;

        public TreeEnsembleScorer(ModelParameters parameters)
        {
            super(parameters);
            this.treeRoots = parameters.getArray("TREE_ROOTS");
            this.nodeFeature = parameters.getArray("NODE_FEATURE");
            this.nodeThreshold = parameters.getArray("NODE_THRESHOLD");
            this.nodeLeft = parameters.getArray("NODE_LEFT");
            this.nodeRight = parameters.getArray("NODE_RIGHT");
            this.nodeValue = parameters.getArray("NODE_VALUE");
            this.initScore = parameters.getScalar("INIT_SCORE");
            this.treeWeight = parameters.getScalar("TREE_WEIGHT");
            // The PCA reducer is optional; when its components are present, its mean must be too.
            boolean hasPca = parameters.arrays.containsKey("PCA_COMPONENTS");
            // Without PCA both stay null, and score uses that null as its switch to feed the raw
            // vector.
            this.pcaComponents = hasPca ? parameters.getMatrix("PCA_COMPONENTS") : null;
            this.pcaMean = hasPca ? parameters.getArray("PCA_MEAN") : null;

            // The node tables are checked once here so the walk in score stays in bounds and terminates.
            int nodeCount = nodeFeature.length;
            if (nodeThreshold.length != nodeCount || nodeLeft.length != nodeCount
                    || nodeRight.length != nodeCount || nodeValue.length != nodeCount)
                throw new IllegalStateException("Node arrays disagree on length: NODE_FEATURE "
                        + nodeCount + ", NODE_THRESHOLD " + nodeThreshold.length + ", NODE_LEFT "
                        + nodeLeft.length + ", NODE_RIGHT " + nodeRight.length + ", NODE_VALUE "
                        + nodeValue.length + ".");
            if (treeRoots.length == 0)
                throw new IllegalStateException("TREE_ROOTS is empty; the asset holds no trees.");

            // A raw forest indexes its request vector directly; a PCA-wrapped forest indexes the
            // projected vector, sized by the component count.
            int vectorSize = pcaComponents != null ? pcaComponents.length : parameters.features;
            for (int t = 0; t < treeRoots.length; t++)
            {
                // Casting truncates toward zero, so a root stored as 2.7 is read as node 2.
                int root = (int) treeRoots[t];
                if (root < 0 || root >= nodeCount)
                    throw new IllegalStateException("TREE_ROOTS[" + t + "] is " + root
                            + ", outside the " + nodeCount + " nodes the asset carries.");
            }
            // Only split nodes are checked; a leaf's feature, children and threshold are never
            // read during the walk.
            for (int i = 0; i < nodeCount; i++)
            {
                int feature = (int) nodeFeature[i];
                if (feature >= 0)
                {
                    if (feature >= vectorSize)
                        throw new IllegalStateException("Node " + i + " splits on feature "
                                + feature + ", but the scorer is fed " + vectorSize + " values.");
                    // Example: in 10 nodes, node 3 with children 4 and 9 passes, while a child of
                    // 3, 2 or 10 fails.
                    int left = (int) nodeLeft[i], right = (int) nodeRight[i];
                    // Children ahead of their parent bound the walk by the node count; without that
                    // two nodes could point at each other and never leave.
                    if (left <= i || right <= i || left >= nodeCount || right >= nodeCount)
                        throw new IllegalStateException("Node " + i + " has children " + left
                                + " and " + right + "; children must lie ahead of their parent and "
                                + "inside the " + nodeCount + " nodes, or the walk may not terminate.");
                }
            }
        }

        @Override
        public final double score(float[] permissions)
        {
            checkFeatures(permissions);

            double[] vec;
            if (pcaComponents != null)
            {
                double[] reduced = new double[permissions.length];
                for (int i = 0; i < permissions.length; i++) reduced[i] = (double) permissions[i] - pcaMean[i];
                // Same centering and projection as KernelScorer, giving one value per component,
                // which is the vector size the constructor checked split features against.
                vec = new double[pcaComponents.length];
                for (int c = 0; c < vec.length; c++)
                {
                    float[] component = pcaComponents[c];
                    double sum = 0.0;
                    for (int i = 0; i < component.length; i++)
                        sum += (double) component[i] * reduced[i];
                    vec[c] = sum;
                }
            }
            else
            {
                // Without PCA the permissions are only widened to double, so split features index
                // them directly.
                vec = new double[permissions.length];
                for (int i = 0; i < permissions.length; i++) vec[i] = permissions[i];
            }

            // Walk every tree: go left when value <= threshold, right otherwise, and sum the leaf values.
            double sum = 0.0;
            for (int t = 0; t < treeRoots.length; t++)
            {
                int node = (int) treeRoots[t];
                // Example: at a split on feature 2 with threshold 0.5, vec[2] = 0.7 sends the walk
                // to the right child; the loop stops at the first node with a negative feature.
                while (nodeFeature[node] >= 0)
                {
                    int feature = (int) nodeFeature[node];
                    node = vec[feature] <= nodeThreshold[node] ? (int) nodeLeft[node] : (int) nodeRight[node];
                }
                sum += nodeValue[node];
            }
            // Example: INIT_SCORE 0.1, TREE_WEIGHT 0.5 and leaf values summing to 2 give 0.1 + 0.5
            // * 2 = 1.1.
            return initScore + treeWeight * sum;
        }
    }
}

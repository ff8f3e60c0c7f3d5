package com.caldefen.android;

/**
 * The LDA-over-PCA model's tables (LdaPcaClassifier). The trained numbers are not in this tree, so the tables
 * are empty, in the shape the classifier needs: the PCA mean (bitTable) and the two components (bitTables) over
 * PermissionCatalog's features, zero-filled; no classes (ratioPairs, biasPair and the 2-column coefficientPairs
 * hold none). reduce therefore ends in "Softmax requires at least one score" until real tables are put here.
 */
final class FloatTables {
    static final float[] bitTable = new float[PermissionCatalog.featureCount()];
    static final float[][] bitTables = new float[2][PermissionCatalog.featureCount()];
    static final float[][] coefficientPairs = new float[2][0];
    static final float[][] ratioPairs = new float[0][0];
    static final float[] biasPair = new float[0];

    private FloatTables() {
    }
}

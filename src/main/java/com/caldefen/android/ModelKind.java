package com.caldefen.android;

/**
 * The kinds of classifier model, each with a display label.
 */
public enum ModelKind {
    EXPORTED("Exported model"), 
    @Deprecated
    LDA("Linear Discriminant Analysis (PCA-2D)");

    private final String label;

    ModelKind(String label) { this.label = label; }

    /**
     * toString gives the display label; use name() for the constant's identifier.
     */
    @Override
    public String toString() {
        return label;
    }
}

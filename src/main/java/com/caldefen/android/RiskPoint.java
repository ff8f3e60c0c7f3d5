package com.caldefen.android;

/** A package's place on the 2-D risk map, with the name of the model that placed it. */
public final class RiskPoint {
    public final float x;
    public final float y;
    public final String modelName;

    public RiskPoint(float x, float y, String modelName) {
        this.x = x;
        this.y = y;
        this.modelName = modelName;
    }
}

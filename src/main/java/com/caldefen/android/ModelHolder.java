package com.caldefen.android;

/** The scoring model PermissionRiskAnalyzer uses: its state is loaded on first use. */
public final class ModelHolder {
    public final ModelState state;

    public ModelHolder(ModelKind kind) {
        this.state = new ModelState(kind);
    }
}

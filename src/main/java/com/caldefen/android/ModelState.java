package com.caldefen.android;

/**
 * Which model a holder uses and its reducer once loaded. LDA is the built-in LdaPcaClassifier; the exported
 * model's parameter file (ModelParameters.load) is not in this tree, so loading it fails with
 * IllegalStateException (PermissionRiskAnalyzer.scorePackage then gives no result).
 */
public final class ModelState {
    public final ModelKind kind;
    public Reducer reducer;

    public ModelState(ModelKind kind) {
        this.kind = kind;
    }

    public synchronized void load() {
        if (reducer != null) {
            return;
        }
        if (kind == ModelKind.LDA) {
            reducer = new LdaPcaClassifier();
        } else {
            throw new IllegalStateException("no exported model parameters in this build");
        }
    }
}

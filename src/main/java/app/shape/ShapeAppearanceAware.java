package app.shape;

/**
 * Implemented by objects that accept a replacement shape appearance model.
 */
public interface ShapeAppearanceAware {
    void setShapeAppearanceModel(MailPrefsHelper shapeAppearanceModel);
}

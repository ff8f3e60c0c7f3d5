package app.layout;

/**
 * A laid-out widget: its four side anchors, visibility (8 gone), whether it has a baseline, and a
 * name for debugging.
 */
public class LayoutWidget {
    public final LayoutAnchor leftAnchor = new LayoutAnchor(this, 2);
    public final LayoutAnchor topAnchor = new LayoutAnchor(this, 3);
    public final LayoutAnchor rightAnchor = new LayoutAnchor(this, 4);
    public final LayoutAnchor bottomAnchor = new LayoutAnchor(this, 5);
    public int visibility;
    public boolean hasBaseline;
    public String debugName;
}

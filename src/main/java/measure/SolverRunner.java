package measure;

import java.util.ArrayList;

import app.layout.LayoutWidget;

/**
 * Collects the widgets that depend on an anchor into a pass.
 */
public final class SolverRunner {
    public static void addDependents(LayoutWidget widget, int orientation, ArrayList list, LayoutPass pass) {
        if (!pass.widgets.contains(widget)) {
            pass.widgets.add(widget);
            list.add(widget);
        }
    }
}

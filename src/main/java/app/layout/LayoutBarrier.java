package app.layout;

/**
 * A barrier: a widget placed at the extreme side of the widgets it references.
 */
public class LayoutBarrier extends LayoutWidget {
}

package measure;

/**
 * One measuring pass: the widgets it has collected.
 */
public class LayoutPass {
    public final java.util.ArrayList<Object> widgets = new java.util.ArrayList<>();
}

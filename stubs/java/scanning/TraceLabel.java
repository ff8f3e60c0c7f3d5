// Stand-in for the camera library's trace-section naming (camera device host): trace section
// names are limited to 127 characters.
package scanning;

public final class TraceLabel {
    private TraceLabel() {
    }

    public static String label(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}

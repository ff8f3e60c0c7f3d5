// Stand-in for the camera library's camera-state names (camera device host, library not served).
package camera;

public final class AnchorType {
    private static final String[] NAMES = {"INITIALIZED", "PENDING_OPEN", "CLOSING", "REOPENING", "RELEASED",
            "RELEASING", "OPENING", "OPENED", "CONFIGURED", "REOPENING_QUIRK"};

    private AnchorType() {
    }

    /** The state's number; states are kept as numbers 1..10. */
    public static int toIndex(int state) {
        return state;
    }

    public static String toName(int state) {
        return state >= 1 && state <= NAMES.length ? NAMES[state - 1] : "null";
    }
}

package q;

/**
 * Ordinal of a state held as an int from 1 up (0 stands for no state): g(state) is state - 1.
 */
public final class t_2 {
    private t_2() {
    }

    public static int g(int state) {
        if (state == 0) {
            throw new NullPointerException("no state");
        }
        return state - 1;
    }
}

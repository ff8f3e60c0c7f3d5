package x;

/**
 * A focus/metering result: a whether it succeeded.
 */
public class x_2 {
    public final boolean a;

    public x_2(boolean success) {
        this.a = success;
    }
}

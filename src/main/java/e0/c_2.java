package e0;

/**
 * An image's info wrapper.
 */
public class c_2 {
    public final m0.i_2 info;

    public c_2(m0.i_2 info) {
        this.info = info;
    }
}

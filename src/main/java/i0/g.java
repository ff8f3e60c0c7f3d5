package i0;

/**
 * A video encoder session; l() releases it after a failed configuration.
 */
public class g {
    public boolean released;

    public void l() {
        released = true;
    }
}

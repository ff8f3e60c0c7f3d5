package a6;

/**
 * Supplies the options a client is built with.
 */
public interface OptionsProvider {
    ClientConfig buildOptions();
}

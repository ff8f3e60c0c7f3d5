package a5;

/**
 * Thrown for a state of an unknown type.
 */
public class a_2 extends RuntimeException {
}

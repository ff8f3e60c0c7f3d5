package a5;

/**
 * Thrown for a state of an unknown type.
 */
public class UnknownStateException extends RuntimeException {
}

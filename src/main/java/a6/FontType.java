package a6;

/**
 * The font weight a client is built for.
 */
public enum FontType {
    TYPE_THIN,
    TYPE_THICK
}

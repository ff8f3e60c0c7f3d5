package e5;

/**
 * The module-install API client a kind 11 TaggedWrapper is built for.
 */
public class f_2 {
}

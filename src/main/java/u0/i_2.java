package u0;

/**
 * The encoder configuration an encoder session reports.
 */
public class i_2 {
}

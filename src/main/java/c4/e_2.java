package c4;

/**
 * Registry of transport backends: a(name) gives the backend registered under that name, or null.
 */
public interface e_2 {
    f_2 a(String name);
}

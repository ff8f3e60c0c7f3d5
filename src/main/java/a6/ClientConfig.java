package a6;

/**
 * Options a client is built with: the builder's settings and a kind.
 */
public class ClientConfig {
    public final q.ConfigBuilder builder;
    public final int kind;

    public ClientConfig(q.ConfigBuilder builder, int kind) {
        this.builder = builder;
        this.kind = kind;
    }
}

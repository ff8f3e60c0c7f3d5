package core;

/** Key of one service in a ServiceRegistry; keys are compared by identity. */
public final class ServiceKey {
    public final String name;

    public ServiceKey(String name) {
        this.name = name;
    }
}

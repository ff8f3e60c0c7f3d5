package core;

/** One state of a pipeline session; states are compared by identity. */
public final class StateToken {
    public final String name;

    public StateToken(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

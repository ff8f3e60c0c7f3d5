package app.di;

/**
 * A component's dependency on an interface; kind picks required, optional or set.
 */
public final class Dependency {
    public final Object anInterface;
    public final int kind;

    public Dependency(Object anInterface, int kind) {
        this.anInterface = anInterface;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Dependency && ((Dependency) other).anInterface.equals(anInterface)
                && ((Dependency) other).kind == kind;
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode() * 31 + kind;
    }
}

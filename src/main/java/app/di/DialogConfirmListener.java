package app.di;

/**
 * The key a component's interface is registered and looked up under: of(cls) gives the key of an
 * interface class. Two keys of the same class are equal.
 */
public final class DialogConfirmListener {
    public final Class anInterface;

    public DialogConfirmListener(Class anInterface) {
        this.anInterface = anInterface;
    }

    public static DialogConfirmListener of(Class cls) {
        return new DialogConfirmListener(cls);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DialogConfirmListener && ((DialogConfirmListener) other).anInterface.equals(anInterface);
    }

    @Override
    public int hashCode() {
        return anInterface.hashCode();
    }

    @Override
    public String toString() {
        return anInterface.getName();
    }
}

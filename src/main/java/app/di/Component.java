package app.di;

import common.Validation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A component which provides objects for the interfaces it lists.
 */
public final class Component {
    public final String name;
    public final Set interfaces;
    public final Set dependencies;
    public final int kind;
    public final int type;
    public final ComponentFactory factory;
    public final Set publishedTypes;

    /**
     * The sets are wrapped read-only but not copied, so callers must not change them afterwards.
     */
    public Component(String str, Set interfaces, Set dependencies, int kind, int type, ComponentFactory componentFactory, Set publishedTypes) {
        this.name = str;
        this.interfaces = Collections.unmodifiableSet(interfaces);
        this.dependencies = Collections.unmodifiableSet(dependencies);
        this.kind = kind;
        this.type = type;
        this.factory = componentFactory;
        this.publishedTypes = Collections.unmodifiableSet(publishedTypes);
    }

    /** Creates a new builder of the component which provides an object of the given class. */
    public static ComponentBuilder builderFor(DialogConfirmListener dialogConfirmListener) {
        return new ComponentBuilder(dialogConfirmListener, new DialogConfirmListener[0]);
    }

    /** Creates a new builder of the component which provides an object of the given class. */
    public static ComponentBuilder builderForClass(Class cls) {
        return new ComponentBuilder(cls, new Class[0]);
    }

    /**
     * @param componentFactory   the instance this component provides
     * @param cls                The interface this component provides
     * @param componentFactories Additional interfaces this component provides
     * @return a new component
     */
    public static Component createComponent(Object componentFactory, Class cls, Class... componentFactories) {
        // Builds a component with no dependencies, kind and type 0, whose factory returns
        // componentFactory itself every time. A null extra interface is rejected by checkNotNull.
        HashSet set = new HashSet();
        HashSet set2 = new HashSet();
        HashSet set3 = new HashSet();
        set.add(DialogConfirmListener.of(cls));
        for (Class componentFactories2Arr : componentFactories) {
            Validation.checkNotNull(componentFactories2Arr, "Null interface");
            set.add(DialogConfirmListener.of(componentFactories2Arr));
        }

        // return component with MultiCallback instance (factory) for providing instance
        MultiCallback factory = new MultiCallback(0, componentFactory);
        return new Component(null, new HashSet(set), new HashSet(set2), 0, 0, factory, set3);
    }

    @Override
    public final String toString() {
        return "Component<" + Arrays.toString(this.interfaces.toArray()) + ">{" + kind + ", type=" + this.type + ", deps=" + Arrays.toString(this.dependencies.toArray()) + "}";
    }
}

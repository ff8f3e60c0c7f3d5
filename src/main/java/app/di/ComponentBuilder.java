/*
 * Collects the settings of a Component (provided interfaces, dependencies, name, kind, type,
 * factory, published types) and turns them into one through build. Each constructor seeds the
 * interface set with a primary interface plus any extras, passing every extra through
 * Validation.checkNotNull first. addDependency compares against the interfaces already in the set,
 * which the constructors have filled. build needs factory to have been assigned beforehand.
 */
package app.di;

import common.Validation;

import java.util.Collections;
import java.util.HashSet;

/**
 * Used to create a {@link Component} using {@link Component#builderFor(DialogConfirmListener)} or
 * {@link Component#builderForClass(Class)}.
 */
public final class ComponentBuilder {
    public String name = null;
    public ComponentFactory factory;
    /**
     * A HashSet, so an interface listed twice is kept once.
     */
    public final HashSet interfaces = new HashSet();
    public final HashSet dependencies;
    public int kind;
    public int type;
    public final HashSet publishedTypes;

    /**
     * Each Class is wrapped with DialogConfirmListener.of before it is stored, so the set holds
     * the same kind of key as the other constructor.
     */
    public ComponentBuilder(Class cls, Class[] clsArr) {
        HashSet hashSet = new HashSet();
        this.dependencies = hashSet;
        this.kind = 0;
        this.type = 0;
        this.publishedTypes = new HashSet();
        this.interfaces.add(DialogConfirmListener.of(cls));
        for (Class cls2 : clsArr) {
            Validation.checkNotNull(cls2, "Null interface");
            this.interfaces.add(DialogConfirmListener.of(cls2));
        }
    }

    /**
     * The primary interface is added unchecked; the extras are all checked in one loop and then
     * added together by Collections.addAll.
     */
    public ComponentBuilder(DialogConfirmListener dialogConfirmListener, DialogConfirmListener[] componentFactories2Arr) {
        HashSet hashSet = new HashSet();
        this.dependencies = hashSet;
        this.kind = 0;
        this.type = 0;
        this.publishedTypes = new HashSet();
        this.interfaces.add(dialogConfirmListener);
        for (DialogConfirmListener dialogConfirmListener2 : componentFactories2Arr) {
            Validation.checkNotNull(dialogConfirmListener2, "Null interface");
        }
        Collections.addAll(this.interfaces, componentFactories2Arr);
    }

    /**
     * Refuses a dependency whose anInterface is one of this builder's own interfaces, with
     * IllegalArgumentException.
     */
    public final void addDependency(Dependency dependency) {
        if (this.interfaces.contains(dependency.anInterface)) {
            throw new IllegalArgumentException("Components are not allowed to depend on interfaces they themselves provide.");
        }
        this.dependencies.add(dependency);
    }

    /**
     * Interfaces and dependencies are copied into new sets, so later builder changes do not reach
     * the Component; publishedTypes is passed as is, and Component keeps an unmodifiable view of
     * that same set.
     */
    public final Component build() {
        if (this.factory != null) {
            return new Component(this.name, new HashSet(this.interfaces), new HashSet(this.dependencies), this.kind, this.type, this.factory, this.publishedTypes);
        }
        throw new IllegalStateException("Missing required property: factory.");
    }
}

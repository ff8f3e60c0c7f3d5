package app.di;

import common.CreationContext;

/**
 * A factory is used to create an object based on given-set of requirements.
 */
public interface ComponentFactory {

    /**
     * @return a created object instance (maybe null)
     */
    Object create(CreationContext creationContext);
}

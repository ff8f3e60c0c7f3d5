package common;

/**
 * What a component factory is given when it creates its instance.
 */
public interface CreationContext {
}

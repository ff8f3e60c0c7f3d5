package events;

/**
 * A result delivered to a tree state observer.
 */
public class ResultEvent {
}

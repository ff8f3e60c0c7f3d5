package core;

/** One request handed to a RequestSender's delegate; only the type is used. */
public interface RequestData {
}

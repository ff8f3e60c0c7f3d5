package core;

/** The error a ResultListener hears. No code in the tree reads a member of it yet. */
public final class ErrorInfo {
}

package records;

/** The result a ResultListener hears (a certificate's, by its one caller's naming). No code in the tree reads a member of it yet. */
public final class ResultRecord {
}

package scan.barcode;

public final class ForwardingSink implements t9.p_2 {

    public ResultCollector delegate;

    public ForwardingSink() {}

    @Override
    public void a(final t9.o_2 entry) {
        // Entries arriving while delegate is null are dropped. It is read once, so the check and
        // the call use the same value.
        final ResultCollector target = delegate;
        if (target != null) { target.a(entry); }
    }
}

package scan.barcode;

public final class InvertingSink extends ResultCollector {

    public InvertingSink(final t9.h decoder) { super(decoder); }

    @Override
    public t9.b_2 createReader(final t9.j_2 source) {
        // Every reader wraps the source in f_2 first, unlike ResultCollector.
        return new t9.b_2(new z9.e_2(new t9.f_2(source)));
    }
}

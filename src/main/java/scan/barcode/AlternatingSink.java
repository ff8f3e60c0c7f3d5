package scan.barcode;

public final class AlternatingSink extends ResultCollector {

    public boolean toggle;

    public AlternatingSink(final t9.h decoder) { super(decoder); }

    @Override
    public t9.b_2 createReader(final t9.j_2 source) {
        // toggle starts false, so calls alternate: plain source first, then f_2-wrapped, and so
        // on.
        if (toggle) {
            toggle = false;
            return new t9.b_2(new z9.e_2(new t9.f_2(source)));
        } else {
            toggle = true;
            return new t9.b_2(new z9.e_2(source));
        }
    }

}

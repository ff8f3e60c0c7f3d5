package scan.barcode;

import java.util.ArrayList;

/**
 * Keeps every entry, duplicates included, in arrival order. Subclasses change only how
 * createReader wraps the source.
 */
public class ResultCollector implements t9.p_2 {

    public final t9.h decoder;
    public final ArrayList<t9.o_2> results;

    public ResultCollector(final t9.h decoder) {
        results = new ArrayList<>();
        this.decoder = decoder;
    }

    @Override
    public final void a(final t9.o_2 entry) { results.add(entry); }

    public t9.b_2 createReader(final t9.j_2 source) {
        return new t9.b_2(new z9.e_2(source));
    }
}

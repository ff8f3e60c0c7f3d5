package app.keycheck;

import a6.ja_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import nb.p_2;

/**
 * Checks whether any key in keys is absent from a snapshot. h builds a fresh instance through j
 * that carries the snapshot as input, then runs m on it.
 */
public final class KeySetCheck extends hb.h implements p_2 {
    public Object input;
    public final Set keys;

    public KeySetCheck(Set keys, fb.d_2 continuation) {
        super(2, continuation);
        this.keys = keys;
    }

    @Override
    public final Object h(Object snapshot, Object continuation) {
        l2.b_2 preferences = (l2.b_2) snapshot;
        return ((KeySetCheck) j((fb.d_2) continuation, preferences)).m(db.i_2.a);
    }

    @Override
    public final fb.d_2 j(fb.d_2 completion, Object value) {
        KeySetCheck keyCheckController = new KeySetCheck(this.keys, completion);
        keyCheckController.input = value;
        return keyCheckController;
    }

    // True when at least one of the keys is missing from the snapshot
    @Override
    public final Object m(Object result) {
        boolean anyKeyMissing;
        ja_2.b(result);
        Set configEntrys = ((l2.b_2) this.input).a().keySet();
        Iterable iterable = configEntrys;
        ArrayList arrayList = new ArrayList(eb.e_2.d(iterable));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((l2.d_2) iterator.next()).a);
        }

        // This is an identity comparison, so only the ALL_KEYS set object itself returns true,
        // before any names are compared.
        if (this.keys == KeySets.ALL_KEYS) {
            return true;
        }
        Set set2 = this.keys;
        // An empty key set never reports a missing key.
        if (set2 != null && set2.isEmpty()) {
            anyKeyMissing = false;
        } else {
            for (Object obj : set2) {
                if (!arrayList.contains((String) obj)) {
                    return true;
                }
            }

            anyKeyMissing = false;
        }

        return Boolean.valueOf(anyKeyMissing);
    }
}

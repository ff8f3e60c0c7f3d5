/*
 * Suspend lambda reporting whether a snapshot lacks any of a set of key names. invoke builds a
 * fresh copy through create, which keeps the snapshot in input, then runs invokeSuspend. That
 * method lists the field a of each entry in the key set of the snapshot's a() and checks the
 * requested keys against that list.
 */
package app.keycheck;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;


public final class KeySetCheck extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object input;
    public final Set keys;

    public KeySetCheck(Set keys, Continuation continuation) {
        super(2, continuation);
        this.keys = keys;
    }

    @Override
    public final Object invoke(Object snapshot, Object continuation) {
        l2.b_2 preferences = (l2.b_2) snapshot;
        return ((KeySetCheck) create(preferences, (Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        KeySetCheck keyCheckController = new KeySetCheck(this.keys, completion);
        keyCheckController.input = value;
        return keyCheckController;
    }

    // True when at least one of the keys is missing from the snapshot
    @Override
    public final Object invokeSuspend(Object result) {
        boolean anyKeyMissing;
        ResultKt.throwOnFailure(result);
        Set configEntrys = ((l2.b_2) this.input).a().keySet();
        Iterable iterable = configEntrys;
        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            arrayList.add(((l2.d_2) iterator.next()).a);
        }

        // A reference check: only the exact ALL_KEYS instance returns true at once; an equal set
        // built elsewhere goes through the loop.
        if (this.keys == KeySets.ALL_KEYS) {
            return true;
        }
        Set set2 = this.keys;
        // An empty set has nothing to miss, so the result is false.
        if (set2 != null && set2.isEmpty()) {
            anyKeyMissing = false;
        } else {
            for (Object obj : set2) {
                // Example: keys {x, y} against names [x] returns true on y. The list lookup is
                // linear, so cost grows with keys times entries.
                if (!arrayList.contains((String) obj)) {
                    return true;
                }
            }

            anyKeyMissing = false;
        }

        return Boolean.valueOf(anyKeyMissing);
    }
}

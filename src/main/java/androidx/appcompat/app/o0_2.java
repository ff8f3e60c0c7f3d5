package androidx.appcompat.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks listeners: c the listeners registered with it.
 */
public final class o0_2 {
    public final List<Object> c = new ArrayList<>();
}

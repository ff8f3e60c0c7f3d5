package androidx.appcompat.widget;

import java.lang.reflect.Method;

/**
 * Lazily looked-up View.computeFitSystemWindows: a is set once the lookup was tried, b holds it.
 */
public final class v2_2 {
    public static boolean a;
    public static Method b;
}

package q;

import android.util.ArrayMap;

import java.util.HashSet;

/**
 * A set of callbacks a camera control tells about its captures: b the callbacks, c the executor
 * each is told on.
 */
public final class g {
    public final Object b = new HashSet<Object>();
    public final Object c = new ArrayMap<Object, Object>();
}

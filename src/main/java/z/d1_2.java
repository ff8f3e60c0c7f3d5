package z;

import androidx.lifecycle.Observer;

/**
 * An observer of a camera value's live data: a the last value it was told.
 */
public final class d1_2 implements Observer<Object> {
    public Object a;

    @Override
    public void onChanged(Object value) {
        a = value;
    }
}

package androidx.lifecycle;

/**
 * The settable form of a0_2 (as MutableLiveData is of LiveData).
 */
public class d0_2<T> extends a0_2<T> {
    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }
}

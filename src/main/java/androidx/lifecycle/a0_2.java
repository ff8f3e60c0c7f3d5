package androidx.lifecycle;

/**
 * Observable value over the lifecycle library's LiveData: f(observer) observes it without a
 * lifecycle owner, i(observer) stops that.
 */
public class a0_2<T> extends LiveData<T> {
    public void f(Object observer) {
        observeForever((Observer<? super T>) observer);
    }

    public void i(Object observer) {
        removeObserver((Observer<? super T>) observer);
    }
}

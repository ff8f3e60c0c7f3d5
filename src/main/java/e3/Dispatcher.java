package e3;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Future resolver chosen by kind, acting on holder: 18 registered with a Registrar, 22 a task of
 * a component holder. completer is kept for whoever finishes the work.
 */
public final class Dispatcher implements CallbackToFutureAdapter.Resolver<Object> {
    public final Object holder;
    public final int kind;
    public final Object arg;
    public CallbackToFutureAdapter.Completer<Object> completer;

    public Dispatcher(Object holder, int kind, Object arg) {
        this.holder = holder;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer<Object> completer) {
        this.completer = completer;
        return "Dispatcher[" + kind + "]";
    }
}

package z;

import android.graphics.Rect;

import java.util.concurrent.Executor;

/**
 * A camera as a surface request sees it: j() its info, m() its control (i() the crop rect),
 * k() its stream state.
 */
public class b0_2 {
    public final Object info;
    public final Control control = new Control();
    public final State state = new State();

    public b0_2(Object info) {
        this.info = info;
    }

    public Object j() {
        return info;
    }

    public Control m() {
        return control;
    }

    public State k() {
        return state;
    }

    /** The camera control: the sensor crop rect. */
    public static class Control {
        public Rect cropRect = new Rect();

        public Rect i() {
            return cropRect;
        }
    }

    /** The camera's observable stream state. */
    public static class State {
        public Executor executor;
        public Object observer;

        public void b(Executor executor, Object observer) {
            this.executor = executor;
            this.observer = observer;
        }
    }
}

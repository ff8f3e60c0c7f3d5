package i4;

/**
 * An event store's guard: g(section) runs the section while no other section of this store runs.
 */
public class i_2 implements j4.c_2 {
    public void g(Runnable section) {
        synchronized (this) {
            section.run();
        }
    }
}

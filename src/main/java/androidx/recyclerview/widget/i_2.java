package androidx.recyclerview.widget;

import java.util.ArrayList;

/**
 * Item animator with the pending lists the change animations fill: i additions, h moves.
 */
public class i_2 extends DefaultItemAnimator {
    public final ArrayList<h1_2> i = new ArrayList<>();
    public final ArrayList<h1_2> h = new ArrayList<>();

    /** Queues a move; true when an animation run is needed. */
    public boolean g(h1_2 item, int fromX, int fromY, int toX, int toY) {
        item.a.setTranslationX(fromX - toX);
        item.a.setTranslationY(fromY - toY);
        h.add(item);
        return true;
    }

    /** Ends what is running on the item's view. */
    public void l(h1_2 item) {
        item.a.animate().cancel();
    }
}

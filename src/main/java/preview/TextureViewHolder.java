package preview;

/**
 * The texture-view preview's surface state, as its surface release (a CallbackDispatcher of the
 * default kind) reads it: pendingTask the surface task to cancel, viewListener and surfaceListener
 * the listeners in place, cleared when they are still the ones the release was made for.
 */
public class TextureViewHolder {
    public com.caldefen.android.SurfaceTask pendingTask;
    public Object viewListener;
    public Object surfaceListener;
}

package app.shape;

import java.util.BitSet;

/**
 * A shape drawable's shadow state: which of the 8 clips (corners 0-3, edges 4-7) need redrawing,
 * and the clip of each edge and corner.
 */
public class AppearanceRendererHost {
    public final BitSet clipFlags = new BitSet(8);
    public final ShapeClipPath[] edgeClips = new ShapeClipPath[4];
    public final ShapeClipPath[] cornerClips = new ShapeClipPath[4];
}

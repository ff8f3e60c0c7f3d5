package y1;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * A received content item (clip, flags, source) and the platform object it wraps.
 */
public interface e_2 {
    ClipData a();

    int c();

    ContentInfo d();

    int h();
}

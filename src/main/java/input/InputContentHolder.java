package input;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content an input method commits: its URIs and description.
 */
public interface InputContentHolder {
    Uri getContentUri();

    ClipDescription getDescription();

    Uri getLinkUri();

    void requestPermission();

    Object unwrap();
}

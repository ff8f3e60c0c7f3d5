package listeners;

import android.os.Bundle;

import app.security.TaggedWrapper;

/**
 * Told when an input method commits content into an edit text.
 */
public interface CommitContentListener {
    boolean onCommitContent(TaggedWrapper wrapper, int flags, Bundle opts);
}

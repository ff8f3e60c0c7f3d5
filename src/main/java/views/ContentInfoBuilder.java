package views;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/**
 * Builds the content handed to a view.
 */
public interface ContentInfoBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfo build();
}

package views;

import android.view.ContentInfo;
import android.view.View;

import java.util.WeakHashMap;

/**
 * View helpers: tags cache and content receiving.
 */
public final class ViewInsetsCache {
    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();

    /** Hands content to the view; returns what it did not take. */
    public static ContentInfo performReceiveContent(View view, ContentInfo payload) {
        return view.performReceiveContent(payload);
    }
}

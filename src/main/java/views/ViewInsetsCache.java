package views;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import java.util.WeakHashMap;

/**
 * View helpers: tags cache and content receiving.
 */
public final class ViewInsetsCache {
    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();

    /** Hands content to the view; returns what it did not take. */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}

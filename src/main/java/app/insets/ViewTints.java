package app.insets;

import android.content.res.ColorStateList;
import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * A view's background tint.
 */
public final class ViewTints {
    public static ColorStateList backgroundTintOf(View view) {
        return ViewCompat.getBackgroundTintList(view);
    }
}

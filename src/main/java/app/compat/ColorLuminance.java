package app.compat;

import androidx.core.graphics.ColorUtils;

/**
 * Colour brightness.
 */
public final class ColorLuminance {
    /** A colour is dark when its luminance is below one half. */
    public static boolean isDark(int color) {
        return color != 0 && ColorUtils.calculateLuminance(color) < 0.5;
    }
}

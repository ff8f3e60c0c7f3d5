package a6;

import android.content.Context;

import androidx.emoji2.text.DefaultEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;

/**
 * Looks up the emoji font provider of the device (through the emoji2 library's
 * DefaultEmojiCompatConfig): a(context) gives its font configuration, or null when the device has
 * no such provider.
 */
public final class wb_2 {
    public static androidx.recyclerview.widget.z_2 a(Object context) {
        EmojiCompat.Config config = DefaultEmojiCompatConfig.create((Context) context);
        if (config == null) {
            return null;
        }
        return new androidx.recyclerview.widget.z_2(config);
    }
}

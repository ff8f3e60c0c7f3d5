package text;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML of the app's message strings into styled text for a TextView.
 */
public final class HtmlTextHelper {

    public static Spanned fromHtml(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}

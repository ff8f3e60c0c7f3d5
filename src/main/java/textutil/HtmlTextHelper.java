package textutil;

import android.text.Html;
import android.text.Spanned;

/**
 * Turns the HTML of a formatted string resource into styled text; flags are Html.FROM_HTML_MODE_*.
 */
public final class HtmlTextHelper {
    private HtmlTextHelper() {
    }

    public static Spanned fromHtml(String html, int flags) {
        return Html.fromHtml(html, flags);
    }
}

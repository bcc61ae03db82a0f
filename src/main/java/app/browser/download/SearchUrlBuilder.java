package app.browser.download;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;

/**
 * Turns what the user typed into the URL to load: a URL as it is, a host without scheme with
 * "https://" in front, anything else as a web search for the words.
 */
public final class SearchUrlBuilder {

    public static final String SEARCH_URL = "https://www.google.com/search?q=";

    public static String build(Context context, String text) {
        String input = text.trim();
        if (input.isEmpty()) {
            return "";
        }
        if (URLUtil.isValidUrl(input) && input.contains("://") || input.startsWith("about:") || input.startsWith("file:")) {
            return input;
        }
        if (!input.contains(" ") && Patterns.WEB_URL.matcher(input).matches()) {
            return "https://" + input;
        }
        return SEARCH_URL + Uri.encode(input);
    }
}

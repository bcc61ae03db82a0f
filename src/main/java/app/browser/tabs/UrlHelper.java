package app.browser.tabs;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;

/**
 * Origins and domains of page URLs, the keys under which the browser remembers things per site.
 */
public final class UrlHelper {

    /**
     * The web origin of a URL, scheme and host, e.g. "https://www.a.com" for
     * "https://www.a.com/page?x" or "https://www.a.com/". "" when the URL has no host.
     */
    public static String getOrigin(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url.trim());
        if (uri.getScheme() == null || uri.getHost() == null || uri.getHost().isEmpty()) {
            return "";
        }
        String origin = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
    }

    /**
     * The domain the ad blocker allowlists, e.g. "a.com" for "https://www.a.com/page".
     */
    public static String toDomain(String url) {
        String host = Uri.parse(url.contains("://") ? url : "https://" + url).getHost();
        if (host == null) {
            return url;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }

    /**
     * Empties the allowlist of the running ad-block engine; the stored settings are saved by the
     * caller.
     */
    public static void clearAllowlist(Context context) {
        if (AdblockHelper.get().isInit() && AdblockHelper.get().getProvider().getEngine() != null) {
            AdblockHelper.get().getProvider().getEngine().setAllowlistedDomains(new ArrayList<>());
        }
    }
}

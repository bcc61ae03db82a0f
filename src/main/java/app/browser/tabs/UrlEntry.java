package app.browser.tabs;

import kotlin.jvm.internal.Intrinsics;

public final class UrlEntry {
    public String url;
    public int tabIndex;

    /**
     * title is accepted but not stored. Only url and tabIndex are kept.
     */
    public UrlEntry(String url, String title, int tabIndex) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        this.url = url;
        this.tabIndex = tabIndex;
    }
}

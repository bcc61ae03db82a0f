package app.browser.tabs;

import m.m.b.f;

public final class UrlEntry {
    public String url;
    public int tabIndex;

    /**
     * title goes to f.e but is not stored. Only url and tabIndex are kept.
     */
    public UrlEntry(String url, String title, int tabIndex) {
        f.e(url, "url");
        f.e(title, "title");
        this.url = url;
        this.tabIndex = tabIndex;
    }
}

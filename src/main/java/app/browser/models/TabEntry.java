package app.browser.models;

/**
 * An entry of MainBrowser.tabEntries.
 */
public class TabEntry {
}

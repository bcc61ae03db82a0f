/*
 * Holds three public static int arrays, named for theme, button and text attributes, that other
 * code reads as fixed tables.
 */
package app.browser.tabs;

public final class ThemeResIds {
    public static final int[] themeAttrs = {2130968681, 2130968873, 2130968895, 2130969069, 2130969311, 2130969412, 2130969654};
    public static final int[] buttonAttrs = {2130968874, 2130968988, 2130969324, 2130969480};
    public static final int[] textAttrs = {2130968622, 2130968623, 2130969384, 2130969385, 2130969386, 2130969387};
}

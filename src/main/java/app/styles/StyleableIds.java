/*
 * Exposes one public constant array of thirteen integer attribute ids, looked up by position.
 */
package app.styles;

/* Styleable attribute ids. */
public final class StyleableIds {

    public static final int[] attrIds = {16843037, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405};
}

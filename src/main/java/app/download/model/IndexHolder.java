/*
 * Holds one int index, which starts at -1 until a caller sets it.
 */
package app.download.model;

public class IndexHolder {

    public int index;

    public IndexHolder() {
        index = -1;
    }

    public int getIndex() {
        return index;
    }

}

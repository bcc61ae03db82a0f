/*
 * Holds a text with a boolean flag, which both constructors leave false.
 */
package app.download.model;

public class TextFlag {

    public String text;
    public boolean flagged;

    public TextFlag() {
        this.text = null;
    }

    public TextFlag(String text) {
        this.text = text;
    }

}

/*
 * Holds a single path string, which stays null until a caller assigns it.
 */
package app.download.model;

public class PathHolder {

    public String path;

    public PathHolder() {
        path = null;
    }

}

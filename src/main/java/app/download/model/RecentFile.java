/*
 * Records a file's path, name and last-modified time; the constructor takes path before name, and
 * the empty constructor leaves both null with time zero.
 */
package app.download.model;

public class RecentFile {

    public String name;
    public String path;
    public long lastModified;

    public RecentFile(String path, String name, long lastModified)
    {
        this.path = path;
        this.name = name;
        this.lastModified = lastModified;
    }

    public RecentFile()
    {
        this.name = null;
        this.path = null;
        this.lastModified = 0;
    }

}

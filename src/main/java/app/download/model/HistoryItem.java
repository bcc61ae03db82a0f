package app.download.model;

public class HistoryItem {

    public String title;
    public String url;
    public long timestamp;
    public String folder;
    public int iconRes;

    /**
     * Folder comes before timestamp in the arguments; timestamp is a long and iconRes an int.
     */
    public HistoryItem(String title, String url, String folder, long timestamp, int iconRes)
    {
        this.title = title;
        this.url = url;
        this.folder = folder;
        this.timestamp = timestamp;
        this.iconRes = iconRes;
    }

}

package app.download.model;

public class HistoryItem {

    public String title;
    public String url;
    public long timestamp;
    public String folder;
    public int visitCount;

    /**
     * Folder comes before timestamp in the arguments; timestamp is a long and visitCount an int.
     */
    public HistoryItem(String title, String url, String folder, long timestamp, int visitCount)
    {
        this.title = title;
        this.url = url;
        this.folder = folder;
        this.timestamp = timestamp;
        this.visitCount = visitCount;
    }

}

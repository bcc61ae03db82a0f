package app.download.model;

public class DownloadItem {

    public String fileName;
    public String url;
    public long lastModified;
    public String folder;
    public String uri;
    public String size;
    public int downloadId;
    public int position;

    /**
     * Arguments: name, formatted size, last-modified time, document id, download task id, folder,
     * uri and the URL the file came from.
     */
    public DownloadItem (String fileName, String size, long lastModified, int downloadId, int position, String folder, String uri, String url)
    {
        this.fileName = fileName;
        this.url = url;
        this.lastModified = lastModified;
        this.downloadId = downloadId;
        this.folder = folder;
        this.uri = uri;
        this.position = position;
        this.size = size;
    }

}

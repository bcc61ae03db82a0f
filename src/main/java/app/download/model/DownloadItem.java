package app.download.model;

public class DownloadItem {

    public String fileName;
    public String url;
    public long totalSize;
    public String folder;
    public String uri;
    public String filePath;
    public int downloadId;
    public int position;

    /**
     * Argument order differs from field order: size comes third, then id and position, then
     * folder, uri and filePath.
     */
    public DownloadItem (String fileName, String url, long totalSize, int downloadId, int position, String folder, String uri, String filePath)
    {
        this.fileName = fileName;
        this.url = url;
        this.totalSize = totalSize;
        this.downloadId = downloadId;
        this.folder = folder;
        this.uri = uri;
        this.position = position;
        this.filePath = filePath;
    }

}

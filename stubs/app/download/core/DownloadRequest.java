/*
 * Stand-in for the Fetch download library (not on Maven Central), under the app's own
 * app.download names. A small working replacement: real HTTP downloads into a file path or a
 * content Uri, with statuses, progress, pause / resume / remove / delete and listeners.
 */
package app.download.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** What to download where: a URL into a file path or a content Uri string. */
public final class DownloadRequest {
    public final String url;
    public final String file;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public Priority priority = Priority.NORMAL;

    public DownloadRequest(String url, String file) {
        this.url = url;
        this.file = file;
    }

    /** The same URL and target always give the same id. */
    public int getId() {
        return (url + file).hashCode();
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}

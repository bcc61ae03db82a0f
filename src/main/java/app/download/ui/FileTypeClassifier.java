/*
 * Sorts a file path into Audio, Video, Image, Archive or Text by its ending and returns the
 * matched extension with that category. Extensions are stored without dots and tested with
 * endsWith. The lists are tried in that order, so the first category with a matching suffix wins.
 */
package app.download.ui;

public class FileTypeClassifier {

    public final String[] audioExtensions;

    public final String[] videoExtensions;

    public final String[] textExtensions;

    public final String[] archiveExtensions;

    public final String[] imageExtensions;

    public FileTypeClassifier()
    {
        this.audioExtensions = new String[]{
                "mp3", "m4a","mid","midi",  "mpa", "ogg","wav","wma", "wpl"
        };
        this.videoExtensions = new String[]{
                "3gp2","3gp","avi","flv", "m4v","mkv", "h264", "mov", "mp4", "mpg", "rm", "swf", "vob", "wmv","mp4","webm", "viv"
        };
        this.textExtensions = new String[]{
                "doc", "odt", "rtf", "txt", "tex", "wpd", "srt", "java", "html", "pdf"
        };
        this.archiveExtensions = new String[]{
                "7z","arj","deb","pkg","rar","rpm", "tar.gz", "z", "zip"
        };
        this.imageExtensions = new String[]{
                "ai", "bmp", "gif", "ico", "jpeg", "jpg", "png", "ps", "psd", "svg", "tif", "tiff"
        };

    }

    /**
     * Returns {extension, category} or null. Matching is case-sensitive, so "song.mp3" gives
     * {"mp3","Audio"} but "SONG.MP3" gives null unless the caller lower-cases it.
     */
    public String[] classifyFile(String filePath)
    {
        String[] results = new String[2];

        for (String audioExtension : audioExtensions) {
            if (filePath.endsWith(audioExtension)) {
                results[0] = audioExtension;
                results[1] = "Audio";
                return results;
            }
        }

        // A suffix needs no dot in front of it, so "storm" ends with "rm" and is classed as Video.
        for (String videoExtension : videoExtensions) {
            if (filePath.endsWith(videoExtension)) {
                results[0] = videoExtension;
                results[1] = "Video";
                return results;
            }
        }

        for (String imageExtension : imageExtensions) {
            if (filePath.endsWith(imageExtension)) {
                results[0] = imageExtension;
                results[1] = "Image";
                return results;
            }
        }

        // The bare "z" catches any path ending in z, so "backup.gz" returns {"z","Archive"}
        // because "tar.gz" does not match it.
        for (String archiveExtension : archiveExtensions) {
            if (filePath.endsWith(archiveExtension)) {
                results[0] = archiveExtension;
                results[1] = "Archive";
                return results;
            }
        }

        for (String textExtension : textExtensions) {
            if (filePath.endsWith(textExtension)) {
                results[0] = textExtension;
                results[1] = "Text";
                return results;
            }
        }

        // null means no list matched, as for a path like "app.apk".
        return null;
    }

}

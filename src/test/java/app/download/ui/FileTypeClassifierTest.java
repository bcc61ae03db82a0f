/*
 * Plain JUnit tests of FileTypeClassifier.classifyFile, which maps a file name to an {extension,
 * category} pair, or to null when the suffix is not recognised.
 */
package app.download.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FileTypeClassifierTest {

    private final FileTypeClassifier classifier = new FileTypeClassifier();

    @Test
    public void classifiesEachCategoryBySuffix() {
        assertArrayEquals(new String[]{"mp3", "Audio"}, classifier.classifyFile("song.mp3"));
        assertArrayEquals(new String[]{"mp4", "Video"}, classifier.classifyFile("clip.mp4"));
        assertArrayEquals(new String[]{"png", "Image"}, classifier.classifyFile("photo.png"));
        // A two-part suffix is kept whole as "tar.gz" and classed as Archive.
        assertArrayEquals(new String[]{"tar.gz", "Archive"}, classifier.classifyFile("backup.tar.gz"));
        assertArrayEquals(new String[]{"pdf", "Text"}, classifier.classifyFile("paper.pdf"));
    }

    @Test
    public void unknownOrMissingExtensionGivesNull() {
        // A suffix that belongs to no category, and a name with no dot, both give null.
        assertNull(classifier.classifyFile("installer.apk"));
        assertNull(classifier.classifyFile("README"));
        // matching is case-sensitive: callers lower-case first
        assertNull(classifier.classifyFile("SONG.MP3"));
    }
}

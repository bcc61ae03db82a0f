/*
 * Checks BrowserUtils' human-readable size formatting and the host-plus-timestamp file names it
 * builds from a URL.
 */
package app.browser.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsTest {

    @Test
    public void formatSizePicksTheLargestUnit() {
        // 1536 = 1.5 × 1024 gives "1.5KB"; 2621440 = 2.5 × 1024² gives "2.5MB"; 7 × 512 MiB = 3.5
        // GiB gives "3.5GB"; zero gives a bare "0" with no unit.
        assertEquals("1.5KB", BrowserUtils.formatSize(1536));
        assertEquals("2.5MB", BrowserUtils.formatSize(2621440));
        assertEquals("3.5GB", BrowserUtils.formatSize(7L * 512 * 1024 * 1024));
        assertEquals("0", BrowserUtils.formatSize(0));
    }

    @Test
    public void buildFileNameUsesTheHostWithoutWwwAndADate() {
        String name = BrowserUtils.buildFileName("https://www.example.com/files/a.pdf");
        assertTrue(name, name.matches("example_com_\\d{4}-\\d{2}-\\d{2}_\\d{2}-\\d{2}-\\d{2}"));
    }
}

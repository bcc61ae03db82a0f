/*
 * Robolectric tests for helpers shared across the browser: visit history and bookmarks kept in
 * BackupDatabase, remembered download ids, the address-bar search URL builder, UrlHelper's origin
 * and domain parsing, and the values ConfirmDialog passes to its callback. Each test builds its
 * own activity or opens the database straight from the application context. Tests that read the
 * database open it with open(true) and close db.helper when done. AppState.reset() runs after
 * every test, and the tests rely on starting from what it leaves.
 */
package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.browser.database.BackupDatabase;
import app.browser.download.ConfirmDialog;
import app.browser.download.SearchUrlBuilder;
import app.browser.tabs.UrlHelper;
import app.download.model.NamePair;
import app.download.model.RecentFile;

import com.renlario.fast.web.browser.CustomView.CustomWebView;
import com.renlario.fast.web.browser.MockActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    /**
     * Runs a bare AppCompatActivity through setup() (create, start, resume, visible), so views and
     * dialogs get a live themed context.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void historyWrittenByThePageClientIsReadNewestFirst() {
        CustomWebView view = new CustomWebView(activity());
        // Makes the shadow WebView call its client's load callbacks, so the page client sees a
        // finished load and records the visit.
        shadowOf(view).performSuccessfulPageLoadClientCallbacks();
        view.loadUrl("https://old.example/");
        // Moves the fake clock on five seconds, so the second visit gets a strictly later
        // timestamp; the last assertion depends on this gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        view.loadUrl("https://new.example/");
        shadowOf(Looper.getMainLooper()).idle();

        BackupDatabase db = new BackupDatabase(RuntimeEnvironment.getApplication());
        db.open(true);
        // Expects the newest visit first, ordered by lastModified descending.
        List<RecentFile> history = db.getAllHistory();
        db.helper.close();
        assertEquals(2, history.size());
        assertEquals("https://new.example/", history.get(0).path);
        assertEquals("https://old.example/", history.get(1).path);
        assertTrue(history.get(0).lastModified > history.get(1).lastModified);
    }

    @Test
    public void bookmarksAreAddedOnceAndDeletedByUrl() {
        Activity context = activity();
        // Adding the same URL twice under a different title must keep one row, and deleting by URL
        // removes b, so only a is left.
        MockActivity.addBookmark(context, "https://a.example/", "A");
        MockActivity.addBookmark(context, "https://a.example/", "A again");
        MockActivity.addBookmark(context, "https://b.example/", "B");
        MockActivity.deleteBookmark(context, "https://b.example/");

        BackupDatabase db = new BackupDatabase(context);
        db.open(true);
        List<String> urls = new ArrayList<>();
        for (NamePair pair : db.getAllBookmarks()) {
            // The URL is read from each pair's second field.
            urls.add(pair.second);
        }
        db.helper.close();
        assertEquals(List.of("https://a.example/"), urls);
    }

    @Test
    public void downloadIdsAreRemembered() {
        BackupDatabase db = new BackupDatabase(RuntimeEnvironment.getApplication());
        db.open(true);
        // An inserted id must be found, and an id never inserted (7) must not.
        db.insertId(42);
        assertTrue(db.containsId(42));
        assertFalse(db.containsId(7));
        db.helper.close();
    }

    @Test
    public void searchUrlBuilderTellsUrlsHostsWordsAndBlanksApart() {
        Activity context = activity();
        assertEquals("https://example.org/x?y=1", SearchUrlBuilder.build(context, " https://example.org/x?y=1 "));
        assertEquals("https://example.org", SearchUrlBuilder.build(context, "example.org"));
        assertEquals("https://www.google.com/search?q=two%20words", SearchUrlBuilder.build(context, "two words"));
        assertEquals("", SearchUrlBuilder.build(context, "   "));
    }

    @Test
    public void urlHelperGivesOriginAndDomain() {
        assertEquals("https://www.a.com", UrlHelper.getOrigin("https://www.a.com/page?x=1"));
        assertEquals("http://a.com:8080", UrlHelper.getOrigin("http://a.com:8080/"));
        assertEquals("", UrlHelper.getOrigin("not a url"));
        assertEquals("a.com", UrlHelper.toDomain("https://www.a.com/page"));
        assertEquals("b.org", UrlHelper.toDomain("b.org"));
    }

    @Test
    public void confirmDialogReportsYesAsOneAndNoOrCancelAsZero() {
        List<Integer> choices = new ArrayList<>();
        Activity context = activity();
        // Each dialog reports its answer by adding an int to choices through the method reference.
        ConfirmDialog yes = new ConfirmDialog(context, choices::add);
        yes.dialog.show();
        yes.positiveButton.performClick();
        ConfirmDialog no = new ConfirmDialog(context, choices::add);
        no.dialog.show();
        no.negativeButton.performClick();
        ConfirmDialog cancelled = new ConfirmDialog(context, choices::add);
        cancelled.dialog.show();
        // Cancelling is neither button, so it goes through the dialog's cancel path.
        cancelled.dialog.cancel();
        // Dialog cancel listeners are delivered through a posted message, so the main looper is
        // idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Order of events: yes gives 1, then no gives 0, then cancel gives 0.
        assertEquals(List.of(1, 0, 0), choices);
    }
}

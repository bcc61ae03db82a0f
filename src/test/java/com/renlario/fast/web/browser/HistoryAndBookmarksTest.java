/*
 * Exercises the history screen and the bookmarks screen (MockActivity) under Robolectric. Rows are
 * written straight into BackupDatabase tables, and the screens' RecyclerViews are measured and
 * laid out by hand so that view holders exist for the positions the tests touch. History tests
 * check that entries are grouped by day with header rows, and that rows picked by long press or by
 * the time button are deleted through the action mode and its confirm dialog. Bookmark tests drive
 * each row's menu to edit, delete, select all and open in a new tab. Results are checked against
 * fresh database reads, and these are polled where the work ends asynchronously.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.database.BackupDatabase;
import app.download.model.NamePair;
import app.download.model.RecentFile;

import com.renlario.adblocker.web.browser.pro.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndBookmarksTest {

    /**
     * One day in milliseconds; history rows take it as their age, so DAY means yesterday and 5 *
     * DAY means five days back.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    /**
     * 4000 px is tall enough for every row these tests add to get a view holder.
     */
    private static void layout(RecyclerView list) {
        layout(list, 4000);
    }

    /**
     * Measures at exactly 1080 px wide and the given height, then lays out; a short height such as
     * 60 leaves only the rows that fit with view holders.
     */
    private static void layout(RecyclerView list, int height) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not laid out, so this
     * throws a NullPointerException if the list was not laid out first.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Stores url, title and age rows in the history and opens its screen. */
    private static HistoryActivity historyScreen(long now, String[][] rows) {
        // Robolectric's framework clock starts in 1970; "today" is the real day here
        android.os.SystemClock.setCurrentTimeMillis(now);
        // The rows are written and the helper is closed before the activity is built, so the
        // screen reads them when it loads.
        BackupDatabase db = new BackupDatabase(RuntimeEnvironment.getApplication());
        db.open(true);
        for (String[] row : rows) {
            ContentValues values = new ContentValues();
            values.put("URL", row[0]);
            values.put("title", row[1]);
            // row[2] is the entry's age in milliseconds taken off now; "1000" stores a visit one
            // second ago.
            values.put("time", now - Long.parseLong(row[2]));
            db.database.insert("recordDb", null, values);
        }
        db.helper.close();
        return Robolectric.buildActivity(HistoryActivity.class).setup().get();
    }

    @Test
    public void historyIsGroupedByDayAndSelectedRowsAreDeleted() {
        long now = System.currentTimeMillis();
        HistoryActivity activity = historyScreen(now, new String[][]{{"https://a.example/", "A", "1000"},
                {"https://b.example/", "B", "2000"}, {"https://c.example/", "C", String.valueOf(DAY)},
                {"https://d.example/", "D", String.valueOf(5 * DAY)}});
        layout(activity.recyclerView);
        List<String> shown = new ArrayList<>();
        // Header rows are bare TextViews and are recorded in brackets; entry rows contribute the
        // text of their textTitle view.
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            View row = row(activity.recyclerView, i);
            shown.add(row instanceof TextView ? "[" + ((TextView) row).getText() + "]"
                    : ((TextView) row.findViewById(R.id.textTitle)).getText().toString());
        }
        String older = MainBrowser.formatRelativeTime(activity, now - 5 * DAY);
        // The two entries from today come first with no header, then a "Yesterday" header with C,
        // then a header for D. The text of D's header comes from MainBrowser.formatRelativeTime,
        // so the test does not hard-code a date format.
        assertEquals(List.of("A", "B", "[Yesterday]", "C", "[" + older + "]", "D"), shown);

        // Position 3 is C, after A, B and the Yesterday header; the long press starts the
        // selection action mode, whose delete item opens the confirm dialog.
        row(activity.recyclerView, 3).performLongClick();
        activity.selectionCallback.onActionItemClicked(activity.actionMode,
                activity.actionMode.getMenu().findItem(R.id.delteItem));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // the task deletes off the main thread; the list is redrawn when it reports back
        long end = System.currentTimeMillis() + 10000;
        while (!historyUrls(activity).equals(List.of("https://a.example/", "https://b.example/", "https://d.example/"))) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, activity.adapter.getItemCount());
        // Finishing the delete also ends the action mode.
        assertTrue(activity.actionMode == null);
    }

    /**
     * True only when every given adapter position is marked in selectedItems; a position with no
     * entry counts as not selected.
     */
    private static boolean selected(HistoryActivity activity, int... rows) {
        for (int row : rows) {
            if (!activity.adapter.selectedItems.get(row, false)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theTimeButtonSelectsTheGroupAtTheTopWithItsHeader() {
        HistoryActivity activity = historyScreen(System.currentTimeMillis(),
                new String[][]{{"https://a.example/", "A", "1000"}, {"https://c.example/", "C", String.valueOf(DAY)}});
        // At 60 px only part of the list is shown. Positions are A (0), the Yesterday header (1)
        // and C (2), so scrolling to 1 puts the header at the top.
        layout(activity.recyclerView, 60);
        androidx.recyclerview.widget.LinearLayoutManager rows =
                (androidx.recyclerview.widget.LinearLayoutManager) activity.recyclerView.getLayoutManager();
        rows.scrollToPositionWithOffset(1, 0);
        layout(activity.recyclerView, 60);
        assertEquals(1, rows.findFirstVisibleItemPosition());
        // The time button selects the group at the top together with its header, which is
        // positions 1 and 2, and leaves A unselected.
        activity.selectFromTimeButton.performClick();
        AppState.waitFor(() -> selected(activity, 1, 2));
        assertTrue(!selected(activity, 0));

        // every row selected and deleted leaves an empty list
        rows.scrollToPositionWithOffset(0, 0);
        // With A back at the top, the same button selects all three positions, which takes in the
        // group below as well; deleting them must empty both the database and the adapter, and the
        // list is laid out once more while empty.
        layout(activity.recyclerView, 60);
        activity.selectFromTimeButton.performClick();
        AppState.waitFor(() -> selected(activity, 0, 1, 2));
        activity.selectionCallback.onActionItemClicked(activity.actionMode,
                activity.actionMode.getMenu().findItem(R.id.delteItem));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        AppState.waitFor(() -> historyUrls(activity).isEmpty() && activity.adapter.getItemCount() == 0);
        layout(activity.recyclerView, 60);
    }

    /**
     * Opens its own BackupDatabase on the given context, collects the path of every history entry
     * and closes the helper, so each call reads the database's current rows.
     */
    private static List<String> historyUrls(android.content.Context context) {
        BackupDatabase check = new BackupDatabase(context);
        check.open(true);
        List<String> urls = new ArrayList<>();
        for (RecentFile file : check.getAllHistory()) {
            urls.add(file.path);
        }
        check.helper.close();
        return urls;
    }

    /**
     * Formats each bookmark as "first second"; the edit test shows first is the name and second
     * the URL.
     */
    private static List<String> storedBookmarks() {
        BackupDatabase db = new BackupDatabase(RuntimeEnvironment.getApplication());
        db.open(true);
        List<String> rows = new ArrayList<>();
        for (NamePair pair : db.getAllBookmarks()) {
            rows.add(pair.first + " " + pair.second);
        }
        db.helper.close();
        return rows;
    }

    private static MockActivity bookmarksScreen(String... urls) {
        AppState.startBrowser(null);
        for (String url : urls) {
            MockActivity.addBookmark(RuntimeEnvironment.getApplication(), url, url.substring(8, 9).toUpperCase());
        }
        MockActivity activity = Robolectric.buildActivity(MockActivity.class).setup().get();
        layout(activity.recyclerView);
        return activity;
    }

    /**
     * Taps the row's editOptions button and picks the menu entry by its title through
     * AppState.clickMenuItem.
     */
    private static void rowMenu(MockActivity activity, int position, String item) {
        row(activity.recyclerView, position).findViewById(R.id.editOptions).performClick();
        AppState.clickMenuItem(item);
    }

    @Test
    public void bookmarksAreEditedAndDeletedFromTheirMenu() {
        MockActivity activity = bookmarksScreen("https://a.example/", "https://b.example/");
        assertEquals(2, activity.adapter.getItemCount());

        // The order of the stored bookmarks is not assumed; this finds which position holds
        // a.example.
        int a = activity.bookmarks.get(0).second.equals("https://a.example/") ? 0 : 1;
        rowMenu(activity, a, "Edit");
        activity.deleteDialog.nameInput.setText("Alpha");
        activity.deleteDialog.urlInput.setText("https://alpha.example/");
        activity.deleteDialog.positiveButton.performClick();
        assertTrue(storedBookmarks().toString(), storedBookmarks().contains("Alpha https://alpha.example/"));

        // 1 - a is the other of the two rows.
        rowMenu(activity, 1 - a, "Delete");
        assertEquals(List.of("Alpha https://alpha.example/"), storedBookmarks());
        assertEquals(1, activity.adapter.getItemCount());
    }

    @Test
    public void selectAllDeletesEveryBookmarkAndShowsTheEmptyState() {
        MockActivity activity = bookmarksScreen("https://a.example/", "https://b.example/", "https://c.example/");
        rowMenu(activity, 0, "Select");
        activity.actionMode.getMenu().performIdentifierAction(R.id.all, 0);
        // Waits until select-all is reflected both in the adapter's count and in the activity's
        // selectedUrls.
        AppState.waitFor(() -> activity.adapter.getSelectedCount() == 3 && activity.selectedUrls.size() == 4);
        activity.selectionCallback.onActionItemClicked(activity.actionMode,
                activity.actionMode.getMenu().findItem(R.id.delteItem));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        // After the confirmed delete, storage must be empty and the empty-state text shown.
        AppState.waitFor(() -> storedBookmarks().isEmpty() && activity.noBookmarksText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void openInANewTabSendsTheUrlToTheBrowser() {
        MockActivity activity = bookmarksScreen("https://a.example/");
        rowMenu(activity, 0, "Open in new tab");
        // The menu entry sends a MULTI_ACTION_VIEW intent with the URL as EXTRA_TEXT and finishes
        // the screen; handing that intent to a new browser must load the URL in its current tab.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainBrowser.MULTI_ACTION_VIEW, sent.getAction());
        assertEquals("https://a.example/", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());

        MainBrowser browser = AppState.startBrowser(sent);
        AppState.waitFor(() -> "https://a.example/".equals(shadowOf(browser.currentTab.webView).getLastLoadedUrl()));
    }
}

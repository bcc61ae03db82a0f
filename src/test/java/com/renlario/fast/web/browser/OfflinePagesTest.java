/*
 * Checks the offline-pages screen against two .mht files written into the app's documents folder
 * before each test. The older one is back-dated by a minute so that their order is fixed. Tests
 * cover listing newest first, opening a page in the browser, deleting one page from its long-press
 * options and clearing all pages after the confirm dialog.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.renlario.adblocker.web.browser.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import testsupport.AppState;

@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {

    /**
     * Set by savePages before each test and used to check which files remain.
     */
    private File older;
    private File newer;

    @Before
    public void savePages() throws Exception {
        File documents = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        older = new File(documents, "older.mht");
        newer = new File(documents, "newer.mht");
        for (File page : new File[]{older, newer}) {
            try (FileOutputStream out = new FileOutputStream(page)) {
                out.write("MIME-Version: 1.0".getBytes());
            }
        }
        // setLastModified returns false when it cannot change the time; asserting it keeps the
        // newest-first check from running on two equal timestamps.
        assertTrue(older.setLastModified(System.currentTimeMillis() - 60000));
    }

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    private static OfflineActivity screen() {
        return Robolectric.buildActivity(OfflineActivity.class).setup().get();
    }

    /**
     * Calls the long-press listener directly with a null view and the position as id, which shows
     * the options for that row.
     */
    private static void longPress(OfflineActivity activity, int position) {
        activity.offlineList.getOnItemLongClickListener().onItemLongClick(activity.offlineList, null, position, position);
    }

    @Test
    public void savedPagesAreListedNewestFirstAndOpenInTheBrowser() {
        OfflineActivity activity = screen();
        assertEquals(2, activity.pages.size());
        assertEquals("newer.mht", activity.pages.get(0).title);
        assertEquals(View.GONE, activity.noPagesText.getVisibility());

        // Row 0 is the newer page; clicking it sends its file URI as EXTRA_TEXT in a
        // MULTI_ACTION_VIEW intent and finishes the screen.
        activity.offlineList.performItemClick(null, 0, 0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainBrowser.MULTI_ACTION_VIEW, sent.getAction());
        assertEquals(Uri.fromFile(newer).toString(), sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        OfflineActivity activity = screen();
        // Position 1 is the older page, so only older.mht must be gone afterwards.
        longPress(activity, 1);
        activity.deleteOption.performClick();
        assertFalse(older.exists());
        assertEquals(1, activity.pages.size());
        assertEquals(1, activity.offlineList.getAdapter().getCount());
    }

    @Test
    public void clearAllEmptiesTheList() {
        OfflineActivity activity = screen();
        longPress(activity, 0);
        activity.clearAllOption.performClick();
        // Clear all asks first; only after the positive button are both files deleted and the
        // empty text shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertFalse(older.exists() || newer.exists());
        assertEquals(0, activity.offlineList.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.noPagesText.getVisibility());
    }
}

/*
 * Tests the SettingsB activity: the browsing page, its brightness dialog, and backing up,
 * restoring and deleting bookmarks, history and tabs. page() commits pending fragment changes and
 * lays out the current preference list tall enough that controls inside rows can be found and
 * clicked. Backups go either into a temporary folder, installed through FolderDocumentsProvider
 * and set as MainBrowser.downloadUri, or into the public Downloads folder through BackupHelper's
 * file methods. Each backup button's outcome is read from the latest toast.
 */
package com.renlario.fast.web.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.database.BackupDatabase;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.fragment.SettingsBrowsing;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppState;
import testsupport.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @After
    public void tearDown() throws Exception {
        AppState.reset();
    }

    /**
     * executePendingTransactions lets a navigation click replace the fragment before it is looked
     * up, and the 8000 px layout gives every preference row a view.
     */
    private static PreferenceFragmentCompat page(SettingsB settings) {
        settings.getSupportFragmentManager().executePendingTransactions();
        PreferenceFragmentCompat page = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settingContent);
        RecyclerView list = page.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return page;
    }

    private static View find(View root, int id) {
        return root.findViewById(id);
    }

    /**
     * Opens the browsing page from the main list and returns the fragment that replaced it.
     */
    private static SettingsBrowsing browsingPage(SettingsB settings) {
        page(settings).findPreference("browsing").performClick();
        return (SettingsBrowsing) page(settings);
    }

    @Test
    public void browsingPageShowsItsSettingsAndStoresChanges() {
        // The adblock switch below changes the engine, so the engine must exist first.
        AppState.waitFor(() -> AdblockHelper.get().getProvider().getEngine() != null);
        SettingsB settings = Robolectric.buildActivity(SettingsB.class).setup().get();
        SettingsBrowsing browsing = browsingPage(settings);
        for (String key : new String[]{"app_theme", "anim", "brightness", "adblock_key", "Private_br", "desktop mode",
                "hide toolbar", settings.getString(R.string.sp_cookies), "notify_me", "ssl", "download_settings"}) {
            assertNotNull(key, browsing.findPreference(key));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        ((SwitchPreferenceCompat) browsing.findPreference("desktop mode")).performClick();
        assertTrue(prefs.getBoolean("desktop mode", false));

        // The adblock row's switch is a view with id switch_pref inside the list; find returns the
        // first such view. Turning it off stores false under "adblock_key" and disables the
        // engine.
        find(browsing.getListView(), R.id.switch_pref).performClick();
        assertFalse(prefs.getBoolean("adblock_key", true));
        assertFalse(AdblockHelper.get().getProvider().getEngine().isEnabled());

        // Opening the download settings replaces the page and changes the activity title.
        browsing.findPreference("download_settings").performClick();
        PreferenceFragmentCompat downloads = page(settings);
        assertNotNull(downloads.findPreference("max_tasks"));
        assertEquals("Downloads", settings.getTitle().toString());
    }

    @Test
    public void brightnessDialogStoresTheLevel() {
        SettingsB settings = Robolectric.buildActivity(SettingsB.class).setup().get();
        SettingsBrowsing browsing = browsingPage(settings);
        browsing.findPreference("brightness").performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar)).setProgress(204);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        assertEquals(204, prefs.getInt("pro", 0));
        assertEquals(0.8f, prefs.getFloat("dim", 0), 0.001f);
        assertEquals(0.8f, settings.getWindow().getAttributes().alpha, 0.001f);
    }

    /**
     * Clicks a button inside the current page's list and waits until the latest toast shows the
     * expected outcome.
     */
    private static void press(SettingsB settings, int button, String outcome) {
        find(page(settings).getListView(), button).performClick();
        AppState.waitFor(() -> outcome.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the first column of every row the query yields.
     */
    private static List<String> rows(String sql) {
        BackupDatabase db = new BackupDatabase(org.robolectric.RuntimeEnvironment.getApplication());
        db.open(true);
        android.database.Cursor cursor = db.database.rawQuery(sql, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        db.helper.close();
        return rows;
    }

    @Test
    public void backupRestoreAndDeleteBackup() throws Exception {
        MainBrowser browser = AppState.startBrowser(null);
        MockActivity.addBookmark(browser, "https://saved.example/", "Saved");
        MockActivity.addBookmark(browser, "https://second.example/a/longer/address", "Second");
        shadowOf(browser.currentTab.webView).performSuccessfulPageLoadClientCallbacks();
        browser.currentTab.loadUrl("https://visited.example/");
        shadowOf(browser.currentTab.webView).pushEntryToHistory("https://visited.example/");
        shadowOf(Looper.getMainLooper()).idle();
        // The browser is paused after the visit and before the backup, so there are a bookmark, a
        // history entry and a tab to save.
        AppState.browserController.pause();
        int tab = browser.currentTab.tabIndex;
        File folder = temp.newFolder("Download");
        MainBrowser.downloadUri = FolderDocumentsProvider.install(folder);

        SettingsB settings = Robolectric.buildActivity(SettingsB.class).setup().get();
        assertFalse(settings.getFileStreamPath(String.valueOf(tab)).exists()); // a tab without a thumbnail
        // The first backup writes the settings file; a second backup follows after one bookmark is
        // deleted.
        press(settings, R.id.backup_button, "Backup finished");
        File backup = new File(folder, "Adblock Backup");
        assertTrue(new File(backup, "settings").length() > 0);
        MockActivity.deleteBookmark(browser, "https://second.example/a/longer/address");
        // The toast is reset so that the earlier "Backup finished" cannot satisfy the wait for the
        // second backup.
        ShadowToast.reset();
        press(settings, R.id.backup_button, "Backup finished");
        assertTrue(new File(backup, "Bookmarks_backup.bmk").length() > 0);
        assertTrue(new File(backup, "History_backup.htr").length() > 0);
        assertTrue(new File(new File(backup, "Tabs"), "tab" + tab).exists());

        // a fresh database and no saved tab
        BackupDatabase db = new BackupDatabase(settings);
        db.open(true);
        db.database.delete("bookmarks", null, null);
        db.database.delete("recordDb", null, null);
        db.database.delete("saveRestoreTab", null, null);
        db.helper.close();
        // The tab's file in app storage is removed as well, so the restore has to bring it back.
        assertTrue(settings.getFileStreamPath("tab" + tab).delete());

        press(settings, R.id.restore_button, "Backup restore finished");
        // Only the bookmark that existed at the second backup comes back, which shows the second
        // backup replaced the first.
        assertEquals(List.of("https://saved.example/"), rows("SELECT b_url FROM bookmarks"));
        assertEquals(List.of("https://visited.example/"), rows("SELECT URL FROM recordDb"));
        assertEquals(List.of(String.valueOf(tab)), rows("SELECT TabIds FROM saveRestoreTab"));
        assertTrue(settings.getFileStreamPath("tab" + tab).exists());

        // Deleting the backup removes the bookmark, history and tab files from the backup folder.
        press(settings, R.id.delete_backup_button, "Backup delete finished");
        assertFalse(new File(backup, "Bookmarks_backup.bmk").exists());
        assertFalse(new File(backup, "History_backup.htr").exists());
        assertFalse(new File(new File(backup, "Tabs"), "tab" + tab).exists());
    }

    @Test
    public void withNoPartSwitchedOnNothingIsBackedUp() throws Exception {
        AppState.startBrowser(null);
        File folder = temp.newFolder("Download");
        MainBrowser.downloadUri = FolderDocumentsProvider.install(folder);
        SettingsB settings = Robolectric.buildActivity(SettingsB.class).setup().get();
        // Each click flips one of the four part switches; with all of them flipped, the backup
        // refuses with a toast.
        for (String key : new String[]{"backupB", "backupH", "backupT", "backupP"}) {
            ((SwitchPreferenceCompat) page(settings).findPreference(key)).performClick();
        }
        press(settings, R.id.backup_button, "Please select at least one action");
        String[] made = new File(folder, "Adblock Backup").list();
        // list() returns null when the folder was never made, which also counts as nothing backed
        // up.
        assertTrue(made == null || made.length == 0);
    }

    @Test
    public void belowAndroid10TheBackupGoesThroughPublicDownloads() throws Exception {
        AppState.startBrowser(null);
        MockActivity.addBookmark(org.robolectric.RuntimeEnvironment.getApplication(), "https://saved.example/", "Saved");
        SettingsB settings = Robolectric.buildActivity(SettingsB.class).setup().get();
        app.backup.BackupPage row = page(settings).findPreference("backup_buttons");
        // The public Downloads folder is created first, since these BackupHelper calls write
        // there.
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).mkdirs();
        BackupDatabase db = new BackupDatabase(settings);
        db.open(true);
        List<app.download.model.NamePair> bookmarks = db.getAllBookmarks();
        db.helper.close();

        // Backup, restore and delete are called directly with the "backup_buttons" row and the
        // same tag "B"; the bookmarks table is emptied between backup and restore so the restored
        // row must come from the file.
        app.backup.BackupHelper.backupToFiles(settings, row, bookmarks, "B", "Bookmarks_backup.bmk");
        db.open(true);
        db.database.delete("bookmarks", null, null);
        db.helper.close();
        app.backup.BackupHelper.restoreFromFiles(settings, row, "B", new BackupDatabase(settings));
        assertEquals(List.of("https://saved.example/"), rows("SELECT b_url FROM bookmarks"));

        app.backup.BackupHelper.deleteFileBackup(settings, row, "B");
        assertFalse(new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DOWNLOADS), "Adblock Backup/Bookmarks_backup.bmk").exists());
    }
}

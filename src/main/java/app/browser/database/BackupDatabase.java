/*
 * Wraps the tables created by SavedTabsDbHelper behind one shared field, database, covering
 * history, bookmarks, home tiles, site origins, saved tab ids and downloads. Each reader queries a
 * fixed projection, builds one model object per row by column position and closes the cursor
 * before returning. Existence checks only test whether moveToFirst finds a row. Deletes match on a
 * single column, so every row with that value goes at once.
 */
package app.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.download.model.DownloadViewHolder;
import app.download.model.IndexHolder;
import app.download.model.NamePair;
import app.download.model.PathHolder;
import app.download.model.RecentFile;
import app.download.model.SiteRecord;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.settings.AdblockSettings;

/**
 * Reads and writes the browser's tables. Callers open it first with open(true); database then
 * holds the open connection, and helper.close() ends it.
 */
public class BackupDatabase {

    /**
     * The same helper serves every open and close of the database file.
     */
    public final SavedTabsDbHelper helper;
    /**
     * This is null until open is called, and each method dereferences it.
     */
    public SQLiteDatabase database;

    public BackupDatabase(Context context) {
        this.helper = new SavedTabsDbHelper(context);
    }

    public void open(boolean writable) {
        // Opening again replaces the field with the helper's current connection.
        database = writable ? helper.getWritableDatabase() : helper.getReadableDatabase();
    }

    public void finishRestore() {
        // Same effect as calling helper.close() directly.
        helper.close();
    }

    /** History rows, newest first. */
    public List<RecentFile> getAllHistory() {
        List<RecentFile> list = new ArrayList<>();
        Cursor cursor = database.query("recordDb", new String[]{"URL", "title", "time"}, null, null, null, null, "time DESC");
        while (cursor.moveToNext()) {
            // Values are read by index, so 0, 1 and 2 must stay in the projection's order of URL,
            // title and time.
            list.add(new RecentFile(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
        }
        cursor.close();
        return list;
    }

    /** Drops the older rows of this page; the caller then inserts the visit with its new time. */
    public void updateTime(String url) {
        // The URL is trimmed here, while deleteHistory matches its argument as given.
        database.delete("recordDb", "URL=?", new String[]{url.trim()});
    }

    public void deleteHistory(String url) {
        database.delete("recordDb", "URL=?", new String[]{url});
    }

    /** Bookmarks: first is the title, second the URL. */
    public List<NamePair> getAllBookmarks() {
        List<NamePair> list = new ArrayList<>();
        // There is no ORDER BY, so rows come in whatever order SQLite returns.
        Cursor cursor = database.query("bookmarks", new String[]{"b_title", "b_url"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            NamePair pair = new NamePair();
            pair.first = cursor.getString(0);
            pair.second = cursor.getString(1);
            list.add(pair);
        }
        cursor.close();
        return list;
    }

    /**
     * Home tiles ordered by URL, so the built-in keys "aaa".."aaaaaa" come first and the add tile
     * "zzzzzzzzzzzzz" last.
     */
    public List<SiteRecord> getSites() {
        List<SiteRecord> list = new ArrayList<>();
        Cursor cursor = database.query("bookDb", new String[]{"URL", "title", "ordinal"}, null, null, null, null, "URL");
        while (cursor.moveToNext()) {
            // The ordinal is read as text and may be null, as it is for tiles added by the home
            // dialog.
            list.add(new SiteRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
        }
        cursor.close();
        return list;
    }

    public boolean siteExists(String url) {
        Cursor cursor = database.query("bookDb", new String[]{"URL"}, "URL=?", new String[]{url}, null, null, null);
        // True when at least one row matches; duplicates are not counted.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void deleteSite(String title) {
        // Deletes by title, so every tile that shares that title goes.
        database.delete("bookDb", "title=?", new String[]{title});
    }

    public void removeByUrl(String url) {
        database.delete("bookDb", "URL=?", new String[]{url});
    }

    /** Origins of the sites visited outside private mode. */
    public List<PathHolder> getOrigins() {
        List<PathHolder> list = new ArrayList<>();
        Cursor cursor = database.query("site_permissions", new String[]{"origins"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            PathHolder holder = new PathHolder();
            holder.path = cursor.getString(0);
            list.add(holder);
        }
        cursor.close();
        return list;
    }

    /**
     * Adds the sites excluded from ad blocking (the saved allowlist) to the known origins, so they
     * are listed with the other sites.
     */
    public void addSaveExcludedSitesList() {
        // Nothing is added while the ad blocker is not initialised, or when it has no saved
        // allowlist.
        if (!AdblockHelper.get().isInit()) {
            return;
        }
        AdblockSettings settings = AdblockHelper.get().getStorage().load();
        if (settings == null || settings.getAllowlistedDomains() == null) {
            return;
        }
        for (String domain : settings.getAllowlistedDomains()) {
            String origin = "https://" + domain;
            Cursor cursor = database.query("site_permissions", new String[]{"origins"}, "origins=?", new String[]{origin}, null, null, null);
            boolean exists = cursor.moveToFirst();
            cursor.close();
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("origins", origin);
                database.insert("site_permissions", null, values);
            }
        }
    }

    /** Ids of the saved tabs. */
    public List<IndexHolder> getSettings() {
        List<IndexHolder> list = new ArrayList<>();
        Cursor cursor = database.query("saveRestoreTab", new String[]{"TabIds"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            IndexHolder holder = new IndexHolder();
            // Tab ids are stored as integers and read back with getInt.
            holder.index = cursor.getInt(0);
            list.add(holder);
        }
        cursor.close();
        return list;
    }

    public boolean hasTab(String id) {
        Cursor cursor = database.query("saveRestoreTab", new String[]{"TabIds"}, "TabIds=?", new String[]{id}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void deleteTab(int id) {
        database.delete("saveRestoreTab", "TabIds=?", new String[]{String.valueOf(id)});
    }

    /** In-progress downloads, newest first (mime_type holds the enqueue time). */
    public List<DownloadViewHolder> loadDownloads() {
        List<DownloadViewHolder> list = new ArrayList<>();
        Cursor cursor = database.query("downloading", new String[]{"d_URL", "id", "file_name", "mime_type"}, null, null, null, null, "mime_type DESC");
        while (cursor.moveToNext()) {
            DownloadViewHolder download = new DownloadViewHolder();
            // The fields are filled by column: the URL goes into title, file_name into path and
            // the enqueue time into size.
            download.title = cursor.getString(0);
            download.taskId = cursor.getInt(1);
            download.path = cursor.getString(2);
            download.size = cursor.getLong(3);
            list.add(download);
        }
        cursor.close();
        return list;
    }

    /** Id of the download enqueued last, or -1 when none is in progress. */
    public int loadLastDownloadId() {
        // Uses the same order as loadDownloads with a limit of "1", so only the first row is read.
        Cursor cursor = database.query("downloading", new String[]{"id"}, null, null, null, null, "mime_type DESC", "1");
        int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        return id;
    }

    public boolean hasDownload(int id) {
        Cursor cursor = database.query("downloading", new String[]{"id"}, "id=?", new String[]{String.valueOf(id)}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void removeDownload(int id) {
        database.delete("downloading", "id=?", new String[]{String.valueOf(id)});
    }

    /** Whether a finished download with this id is recorded. */
    public boolean containsId(int id) {
        Cursor cursor = database.query("ids_table", new String[]{"ids"}, "ids=?", new String[]{String.valueOf(id)}, null, null, null);
        // Any number of matching rows gives true.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    public void insertId(int id) {
        ContentValues values = new ContentValues();
        // Nothing is checked here; inserting an id twice adds a second row.
        values.put("ids", id);
        database.insert("ids_table", null, values);
    }
}

package app.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one database file with every table the browser reads and writes. Id columns are
 * INTEGER, so the raw SQL that compares them with quoted numbers still matches.
 */
public class SavedTabsDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "browser.db";
    public static final int DATABASE_VERSION = 1;

    public SavedTabsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmarks (b_title TEXT, b_url TEXT)");
        db.execSQL("CREATE TABLE bookDb (URL TEXT, title TEXT, ordinal TEXT)");
        db.execSQL("CREATE TABLE recordDb (URL TEXT, title TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE saveRestoreTab (TabIds INTEGER)");
        db.execSQL("CREATE TABLE recently_closed (closed_tab_id INTEGER, closed_tab_title TEXT)");
        db.execSQL("CREATE TABLE recent_table (recent_col TEXT)");
        db.execSQL("CREATE TABLE site_permissions (origins TEXT)");
        db.execSQL("CREATE TABLE downloading (d_URL TEXT, id INTEGER, file_name TEXT, mime_type INTEGER)");
        db.execSQL("CREATE TABLE ids_table (ids INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

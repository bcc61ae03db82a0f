/*
 * Shows the saved bookmarks and supports the same tap-to-select action mode as the history screen,
 * with delete and open-in-tab actions. onCreate loads the list through loadBookmarks from
 * BackupHelper.backupDb and hands it to a BookmarkAdapter. Row events reach toggleSelection
 * through ActivityHolder, and BookmarkSelectionCallback runs the mode while sharing actionMode,
 * selectionMode, selectedUrls and the adapter's selection with it. Deletion goes to
 * BookmarkSelectTask after a ConfirmDialog. The static helpers add and remove rows in a bookmarks
 * table through SavedTabsDbHelper, and clearOfflinePages empties the Documents directory that
 * OfflineActivity lists.
 */
package com.renlario.fast.web.browser;

import app.browser.ActivityHolder;
import app.browser.AllMenuItemListener;
import app.browser.BaseThemedActivity;
import app.browser.adapters.BookmarkAdapter;
import app.browser.database.BackupDatabase;
import app.browser.database.SavedTabsDbHelper;
import app.browser.download.ConfirmDialog;
import app.download.model.NamePair;
import app.task.BookmarkSelectTask;
import app.download.ui.StatusBarUtils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.backup.BackupHelper;

public class MockActivity extends BaseThemedActivity {
    public boolean selectionMode;
    public androidx.appcompat.view.ActionMode actionMode;
    public BookmarkAdapter adapter;
    public BackupDatabase bookmarkDatabase;
    public List<NamePair> bookmarks;
    /**
     * The bookmark that the new-tab actions open. Its second value is sent as the URL without a
     * null check, so it must be set before those items are clicked.
     */
    public NamePair currentBookmark;
    public ConfirmDialog deleteDialog;
    public TextView noBookmarksText;
    public ImageView noBookmarksImage;
    public SharedPreferences prefs;
    /**
     * URLs collected for the current selection. The delete task receives this list, and
     * onDestroyActionMode empties it.
     */
    public List<String> selectedUrls;
    public RecyclerView recyclerView;
    public BookmarkSelectionCallback selectionCallback;

    /**
     * Same toggle rules as in HistoryActivity. The first call starts the action mode, an empty
     * selection finishes the action mode and returns, and all-selected is measured against bookmarks.size().
     */
    public static void toggleSelection(MockActivity activity, int position) {
        if (activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity.selectionCallback);
        }
        BookmarkAdapter bookmarkAdapter = activity.adapter;
        // activePosition is updated on every toggle, whether the row ends up selected or not.
        bookmarkAdapter.activePosition = position;
        if (bookmarkAdapter.selectedItems.get(position, false)) {
            bookmarkAdapter.selectedItems.delete(position);
        } else {
            bookmarkAdapter.selectedItems.put(position, true);
        }
        int selectedCount = activity.adapter.getSelectedCount();
        if (selectedCount == 0) {
            activity.actionMode.finish();
            return;
        }
        // bookmarks holds only bookmark rows, so for example 5 bookmarks turn on the check icon
        // when the fifth one is selected.
        if (selectedCount == activity.bookmarks.size()) {
            activity.selectionCallback.selectAllItem.setIcon(R.drawable.ic_check_circle);
            activity.selectionCallback.allSelected = true;
        } else {
            BookmarkSelectionCallback bookmarkSelectionCallback = activity.selectionCallback;
            bookmarkSelectionCallback.allSelected = false;
            bookmarkSelectionCallback.selectAllItem.setIcon(R.drawable.ic_unchecked);

        }
        activity.actionMode.setTitle(selectedCount + " selected");
        // Invalidating re-runs onPrepareActionMode, which returns false, so only the title visibly
        // changes.
        activity.actionMode.invalidate();
    }

    /**
     * Replaces bookmarks with the list from BackupHelper.backupDb.getAllBookmarks(). The database
     * must be non-null, and its helper is closed after the read.
     */
    public void loadBookmarks(){
        // The freshly created list is always empty, so the clear step does not run. bookmarks ends
        // up as whatever getAllBookmarks returns.
        if (!(this.bookmarks = new ArrayList<>()).isEmpty()) {
            this.bookmarks.clear();
        }
    BackupHelper.backupDb.open(true);
    this.bookmarks = BackupHelper.backupDb.getAllBookmarks();
    BackupHelper.backupDb.helper.close();
    }

    public class BookmarkSelectionCallback implements androidx.appcompat.view.ActionMode.Callback {
        public MenuItem selectAllItem;
        public boolean allSelected;
        /**
         * Gives AllMenuItemListener and similar helpers access to the outer activity.
         */
        public final MockActivity activity = MockActivity.this;

        /**
         * The listener argument is not stored.
         */
        public BookmarkSelectionCallback(ActivityHolder listener) {
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.delteItem:
                    ConfirmDialog dialog = new ConfirmDialog(MockActivity.this, new ConfirmDialog.ChoiceCallback() {
                        @Override
                        public void onChoice(int choice) {
                            // Only choice value 1 starts the delete task, and any other value does
                            // nothing. The toast is shown as soon as execute() returns.
                            if (choice == 1) {
                                new BookmarkSelectTask(bookmarks, adapter, selectedUrls, 2, actionMode).execute();
                                Toast.makeText(MockActivity.this, "Deleted", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialog.titleView.setText(getString(R.string.delete_bookmarks_title));
                    dialog.messageView.setText(getString(R.string.delete_bookmarks_message));
                    dialog.negativeButton.setText(getString(R.string.no));
                    dialog.positiveButton.setText(getString(R.string.yes));
                    dialog.dialog.show();
                    break;
                case R.id.new_tab:
                    // The two open actions differ only in the Private_br value written before
                    // MainBrowser is started with currentBookmark.second as EXTRA_TEXT, and both
                    // then finish this screen.
                    Intent newTabIntent = new Intent(MockActivity.this, MainBrowser.class);
                    prefs = PreferenceManager.getDefaultSharedPreferences(MockActivity.this);
                    prefs.edit().putBoolean("Private_br", false).apply();
                    newTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newTabIntent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    newTabIntent.putExtra(Intent.EXTRA_TEXT,currentBookmark.second);
                    startActivity(newTabIntent);
                    finish();
                    break;
                case R.id.new_tabIn:
                    Intent intent = new Intent(MockActivity.this, MainBrowser.class);
                    prefs = PreferenceManager.getDefaultSharedPreferences(MockActivity.this);
                    prefs.edit().putBoolean("Private_br", true).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    intent.putExtra(Intent.EXTRA_TEXT,currentBookmark.second);
                    startActivity(intent);
                    finish();
            }
            // Returns false for every item, including the ones handled above.
            return false;
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {

            // Unlike the history callback, this one does not reset allSelected when a mode starts,
            // so it keeps its last value.
            StatusBarUtils.tintStatusBar(MockActivity.this, MockActivity.this.getResources().getColor(R.color.colorPrimary));
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.mock_menu, menu);
            this.selectAllItem = menu.findItem(R.id.all);
            // The select-all item is handled by AllMenuItemListener, not by onActionItemClicked.
            this.selectAllItem.setOnMenuItemClickListener(new AllMenuItemListener(this));
            return true;
        }

        // called when the action mode is closed
        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            BookmarkAdapter adapter2 = MockActivity.this.adapter;
            adapter2.selectedItems.clear();
            // notify the adapter's observers that the data changed
            adapter2.notifyDataSetChanged();
            if (!MockActivity.this.selectedUrls.isEmpty()) {
                MockActivity.this.selectedUrls.clear();
            }
            // Only a list that is now empty while the recycler is still showing switches to the
            // placeholders, which covers the case of deleting every bookmark.
            if (MockActivity.this.bookmarks.isEmpty() && MockActivity.this.recyclerView.getVisibility() == View.VISIBLE) {
                MockActivity.this.recyclerView.setVisibility(View.GONE);
                MockActivity.this.noBookmarksText.setVisibility(View.VISIBLE);
                MockActivity.this.noBookmarksImage.setVisibility(View.VISIBLE);
            }
            MockActivity.this.selectionMode = false;
            // Clearing actionMode makes the next toggleSelection start a new mode.
            MockActivity.this.actionMode = null;
            StatusBarUtils.tintStatusBar(MockActivity.this, MockActivity.this.getResources().getColor(R.color.colorPrimary));
        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // false means the menu is left unchanged when the mode is invalidated.
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // During selection, back only ends the action mode. Otherwise nextActivity is set to
        // MainBrowser before the activity finishes.
        if(selectionMode){
            actionMode.finish();
        }
        else {
            nextActivity = MainBrowser.class;
            finish();
        }

    }

    /**
     * Opens its own helper and writable database. A null or blank url skips the delete but still
     * closes the helper, and surrounding spaces are removed before matching b_url.
     */
    public static void deleteBookmark(Context context, String url) {
        SavedTabsDbHelper savedTabsDbHelper = new SavedTabsDbHelper(context);
        SQLiteDatabase writableDatabase = savedTabsDbHelper.getWritableDatabase();
        if (url != null && !url.trim().isEmpty()) {
            writableDatabase.delete("bookmarks", "b_url = ?", new String[]{url.trim()});
        }
        savedTabsDbHelper.close();
    }

    public static void addBookmark(Context context, String url, String title) {
        SavedTabsDbHelper savedTabsDbHelper = new SavedTabsDbHelper(context);
        SQLiteDatabase writableDatabase = savedTabsDbHelper.getWritableDatabase();
        Cursor query;
        boolean exists = false;
        if (!(url == null || url.trim().isEmpty())) {
            // The lookup uses the trimmed url, so a url that differs only by surrounding spaces
            // matches the same row.
            query = writableDatabase.query("bookmarks", new String[]{"b_url"}, "b_url=?", new String[]{url.trim()}, null, null, null);
            if (query != null) {
                exists = query.moveToFirst();
                query.close();
            }
        }
        // an existing entry for the same url is replaced
        if (exists) {
            // deleteBookmark opens a separate helper of its own. The database opened in this
            // method stays in use for the insert below.
            deleteBookmark(context, url);
        }
        // A row is inserted only when both url and title are non-blank. The url is stored trimmed,
        // and the title is stored exactly as given.
        if (!(url == null || url.trim().isEmpty() || title == null || title.trim().isEmpty())) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("b_title", title);
            contentValues.put("b_url", url.trim());
            writableDatabase.insert("bookmarks", null, contentValues);
        }
        savedTabsDbHelper.close();
    }

    public static void clearOfflinePages(Context context) {
        // Points at the same Documents directory that OfflineActivity lists as offline pages.
        String documentsPath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        File file = new File(documentsPath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                files = new File[0];
            }
            for (File child : files) {
                // Failures are ignored, because the boolean result of delete() is not checked. A
                // subdirectory that is not empty stays, since File.delete removes only files and
                // empty directories.
                child.delete();
            }
            if (file.exists()) {
                // The directory itself is removed last. This succeeds only if every child was
                // deleted.
                file.delete();
            }
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.bookmarks);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.bookmarks));
        // Runs before the views and the adapter are set up, so the emptiness check and the adapter
        // both see the loaded list.
        loadBookmarks();
        // Only constructed here. This method neither opens it nor reads from it.
        bookmarkDatabase = new BackupDatabase(this);
        selectedUrls = new ArrayList<>();
        TextView date = (TextView)findViewById(R.id.time);
        noBookmarksText = (TextView) findViewById(R.id.no_bookmarks);
        noBookmarksImage = (ImageView) findViewById(R.id.image_no_boookmarks);
        recyclerView = findViewById(R.id.emailList);
        // The placeholders are hidden only for a non-empty list. An empty list keeps the layout's
        // own visibility.
        if (!bookmarks.isEmpty()) {
            noBookmarksText.setVisibility(View.GONE);
            noBookmarksImage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        selectionCallback = new MockActivity.BookmarkSelectionCallback(null);
        adapter = new BookmarkAdapter(this,bookmarks);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // setHasFixedSize tells RecyclerView that content changes do not change its own size,
        // which lets it skip some layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // Assigned after the adapter exists. ActivityHolder wraps this activity so that row events
        // can reach toggleSelection.
        adapter.selected = new ActivityHolder(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            this.finish();

        } else {
            Toast.makeText(getApplicationContext(), menuItem.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, but returning true still allows an options menu to show.
        return true;
    }
}

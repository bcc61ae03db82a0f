/*
 * Shows the saved browsing history as a list and lets the user select rows to delete or open them
 * in a new tab. onCreate reads every entry from BackupDatabase and builds the adapter's item list,
 * adding a header entry between entries of different time groups. Row taps reach toggleSelection
 * through helper listeners, and toggleSelection starts an action mode run by
 * HistorySelectionCallback. The screen state shared across these pieces is actionMode,
 * selectionMode, the adapter's selectedItems and urls, and onDestroyActionMode resets all of it.
 * onCreate must run first, because toggleSelection relies on the adapter and the callback that
 * onCreate creates.
 */
package com.renlario.fast.web.browser;

import app.browser.BaseThemedActivity;
import app.browser.HistoryCheckToggleListener;
import app.browser.HistoryContext;
import app.browser.HistoryDeleteCallback;
import app.browser.HistoryRangeSelector;
import app.browser.HistoryScrollListener;
import app.browser.adapters.HistoryAdapter;
import app.browser.database.BackupDatabase;
import app.browser.download.ConfirmDialog;
import app.download.model.RecentFile;
import app.download.ui.StatusBarUtils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renlario.adblocker.web.browser.pro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class HistoryActivity extends BaseThemedActivity {

    /**
     * Set in onCreate to the adapter's own items list, so it holds header entries as well as
     * history rows, and a change made through either reference shows in both.
     */
    public List<RecentFile> historyItems;

    /**
     * Flips the selection of one row. The first call starts selection with
     * selectionCallback. After that, actionMode stays non-null until onDestroyActionMode clears it.
     */
    public static void toggleSelection(HistoryActivity activity, int position) {
        if (activity.actionMode == null) {
            activity.actionMode = activity.startSupportActionMode(activity.selectionCallback);
        }
        HistoryAdapter historyAdapter = activity.adapter;
        // activePosition records the last row touched, whether that touch selected the row or
        // unselected it.
        historyAdapter.activePosition = position;
        // A row that is unselected is removed from selectedItems instead of being stored as false,
        // so getSelectedCount reflects only the rows that are currently selected.
        if (historyAdapter.selectedItems.get(position, false)) {
            historyAdapter.selectedItems.delete(position);
        } else {
            historyAdapter.selectedItems.put(position, true);
        }
        int selectedCount = activity.adapter.getSelectedCount();
        // Unselecting the last row ends the mode, and onDestroyActionMode then clears the shared
        // state, so the title is not updated for a count of zero.
        if (selectedCount == 0) {
            activity.actionMode.finish();
            return;
        }
        // The size compared here includes header entries. For example, 3 history rows plus 1
        // header give a size of 4, so the check icon appears only when 4 rows are selected.
        if (selectedCount == activity.historyItems.size()) {
            activity.selectionCallback.selectAllItem.setIcon(R.drawable.ic_check_circle);
            activity.selectionCallback.allSelected = true;
        } else {
            HistorySelectionCallback historySelectionCallback = activity.selectionCallback;
            historySelectionCallback.allSelected = false;
            historySelectionCallback.selectAllItem.setIcon(R.drawable.ic_unchecked);
        }
        activity.actionMode.setTitle(selectedCount + " selected");
        // invalidate asks the mode to prepare its menu again. onPrepareActionMode returns false,
        // so the menu itself stays as it was built.
        activity.actionMode.invalidate();
    }

    /**
     * Rewrites the title from the adapter's current count without changing the selection.
     * actionMode must already be running, otherwise this dereferences null.
     */
    public static void updateSelectionTitle(HistoryActivity activity) {
        int count = activity.adapter.getSelectedCount();
        activity.actionMode.setTitle(count + " Selected");
        activity.actionMode.invalidate();
    }

    /**
     * Read by onBackPressed and cleared in onDestroyActionMode. While it is true, back ends the
     * selection instead of leaving the screen.
     */
    public boolean selectionMode;
    public RecyclerView recyclerView;
    public ImageView noHistoryImage;
    public TextView noHistoryText;
    public HistorySelectionCallback selectionCallback;

    @Override
    public void onBackPressed() {
        // While selecting, back finishes the action mode and the screen stays open.
        if(selectionMode){
            actionMode.finish();
        }
        else {
            // nextActivity is a BaseThemedActivity field. It is set before finish() so that it
            // holds MainBrowser when the activity closes.
            nextActivity = MainBrowser.class;
            finish();
        }

    }

    public HistoryAdapter adapter;
    public TextView timeText;
    public AppCompatImageView selectFromTimeButton;
    /**
     * URLs gathered for the current selection. onDestroyActionMode empties the list when a mode
     * ends.
     */
    public List<String> urls;
    public BackupDatabase historyDatabase;
    /**
     * The row that the new-tab actions open. It must be set before those menu items are clicked,
     * because its path is read without a null check.
     */
    public RecentFile currentItem;
    public FrameLayout timeParent;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.mock_layout_main);
        StatusBarUtils.setStatusBarColor(this,this.getResources().getColor(R.color.colorPrimary));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // requireNonNull throws at once if there is no action bar, instead of failing on its first use.
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");
        this.urls = new ArrayList<>();
        this.noHistoryImage = (ImageView) findViewById(R.id.image_no_history);
        this.noHistoryText = (TextView) findViewById(R.id.no_history);
        this.recyclerView = (RecyclerView)findViewById(R.id.emailList);
        this.timeText = (TextView)findViewById(R.id.time);
        this.selectFromTimeButton = (AppCompatImageView)findViewById(R.id.select_from_time);
        this.timeParent = (FrameLayout)findViewById(R.id.timeParent);
        // Created before any selection can happen, so toggleSelection always has a callback to
        // start the mode with. The constructor ignores its argument.
        this.selectionCallback = new HistorySelectionCallback(null);
        historyDatabase = new BackupDatabase(this);
        // The database is opened before the read and its helper is closed later in onCreate, after
        // the rows are already held in memory.
        historyDatabase.open(true);
        List<RecentFile> all = historyDatabase.getAllHistory();
        adapter = new HistoryAdapter(this,all);
        // a header entry is inserted whenever the time group of the entries changes
        for (int i = 0; i < all.size(); i++) {
            if (i==0) {
               // Example: entries labelled Today, Today, Yesterday produce entry0, entry1, a
               // header, entry2. The first group gets no header entry from this loop.
               adapter.currentGroup = MainBrowser.formatRelativeTime(adapter.context,((RecentFile) all.get(i)).lastModified);
                adapter.items.add(all.get(i));
            }
            else {
                if (adapter.currentGroup.equals(MainBrowser.formatRelativeTime(adapter.context,((RecentFile) all.get(i)).lastModified))) {
                    adapter.items.add(all.get(i));
                }
                else {
                    adapter.currentGroup = MainBrowser.formatRelativeTime(adapter.context,((RecentFile) all.get(i)).lastModified);
                        // The header is a RecentFile with empty strings. Its time is taken from
                        // adapter.timestamps at index i of the database list, not at an index of
                        // items.
                        adapter.items.add(new RecentFile("","",((Long) adapter.timestamps.get(i)).longValue()));
                        adapter.items.add(all.get(i));
                }
            }
        }
        historyItems=adapter.items;
        // When the list is empty, nothing here changes visibility, so the placeholders keep the
        // state the layout gives them.
        if (!historyItems.isEmpty()){
            noHistoryText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            noHistoryImage.setVisibility(View.GONE);
            timeParent.setVisibility(View.VISIBLE);
        }
        this.selectFromTimeButton.setOnClickListener(new HistoryRangeSelector(this));
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayout);
        this.recyclerView.setAdapter(this.adapter);
        // Closing here is possible because the adapter already holds every row it needs.
        this.historyDatabase.helper.close();
        // Assigned after the adapter is attached. HistoryContext wraps this activity, so row
        // events can reach the activity's selection logic.
        this.adapter.selected = new HistoryContext(this);
        recyclerView.addOnScrollListener(new HistoryScrollListener(this));
    }

    /**
     * Action-mode callback for history selection: it handles menu clicks, builds the menu and
     * resets the selection state when the mode ends.
     */
    public class HistorySelectionCallback implements androidx.appcompat.view.ActionMode.Callback {
        public MenuItem selectAllItem;
        /**
         * Kept in step with the select-all icon: true with ic_check_circle and false with
         * ic_unchecked. It is reset each time a mode is created.
         */
        public boolean allSelected;
        /**
         * Gives helpers that receive this callback, such as HistoryDeleteCallback and
         * HistoryCheckToggleListener, access to the outer activity.
         */
        public final HistoryActivity activity = HistoryActivity.this;
        public HistorySelectionCallback(HistoryRangeSelector historyRangeFilterSelector) {
        }

        @Override
        @SuppressLint("NonConstantResourceId")
        public boolean onActionItemClicked(androidx.appcompat.view.ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                // Nothing is deleted here. The dialog passes the user's choice to
                // HistoryDeleteCallback, which works with this callback.
                case R.id.delteItem:
                    ConfirmDialog dialog = new ConfirmDialog(HistoryActivity.this, new HistoryDeleteCallback(this));
                    dialog.titleView.setText(getString(R.string.delete_history_title));
                    dialog.messageView.setText(getString(R.string.delete_history_message));
                    dialog.negativeButton.setText(getString(R.string.no));
                    dialog.positiveButton.setText(getString(R.string.yes));
                    dialog.dialog.show();

                    break;
                case R.id.new_tab:
                    // new_tab and new_tabIn differ only in the Private_br value they write before
                    // MainBrowser opens currentItem.path. The preference is applied before
                    // startActivity runs.
                    Intent newTabIntent = new Intent(HistoryActivity.this, MainBrowser.class);
                    prefs = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
                    prefs.edit().putBoolean("Private_br", false).apply();
                    newTabIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    newTabIntent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    newTabIntent.putExtra(Intent.EXTRA_TEXT, currentItem.path);
                    startActivity(newTabIntent);
                    finish();
                    break;
                case R.id.new_tabIn:
                    Intent intent = new Intent(HistoryActivity.this, MainBrowser.class);
                    prefs = PreferenceManager.getDefaultSharedPreferences(HistoryActivity.this);
                    prefs.edit().putBoolean("Private_br", true).apply();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("com.renlario.web.browser.MULTI_ACTION_VIEW");
                    intent.putExtra(Intent.EXTRA_TEXT, currentItem.path);
                    startActivity(intent);
                    finish();
            }
            // Returns false for every item, including the ones handled above.
            return false;
        }

        @Override
        public boolean onCreateActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            this.allSelected = false;
            StatusBarUtils.tintStatusBar(HistoryActivity.this, HistoryActivity.this.getResources().getColor(R.color.colorPrimary));
            mode.getMenuInflater().inflate(R.menu.mock_menu, menu);
            // selectAllItem is null until onCreateActionMode runs. toggleSelection dereferences it when it sets the
            // icon.
            this.selectAllItem = menu.findItem(R.id.all);
            // The select-all item handles its own clicks through HistoryCheckToggleListener, so it
            // never reaches onActionItemClicked.
            this.selectAllItem.setOnMenuItemClickListener(new HistoryCheckToggleListener(this));
            return true;
        }

        @Override
        public void onDestroyActionMode(androidx.appcompat.view.ActionMode mode) {
            HistoryAdapter historyAdapter = HistoryActivity.this.adapter;
            historyAdapter.selectedItems.clear();
            // notify the adapter's observers that the data changed
            historyAdapter.notifyDataSetChanged();
            if (!HistoryActivity.this.urls.isEmpty()) {
                HistoryActivity.this.urls.clear();
            }
            // The placeholders are swapped in only here, so after every row is deleted the empty
            // screen appears once the mode ends.
            if (HistoryActivity.this.historyItems.isEmpty() && HistoryActivity.this.recyclerView.getVisibility() == View.VISIBLE) {
                HistoryActivity.this.recyclerView.setVisibility(View.GONE);
                HistoryActivity.this.noHistoryText.setVisibility(View.VISIBLE);
                HistoryActivity.this.noHistoryImage.setVisibility(View.VISIBLE);
            }
            HistoryActivity.this.selectionMode = false;
            // Clearing actionMode lets the next toggleSelection call start a fresh mode.
            HistoryActivity.this.actionMode = null;
            StatusBarUtils.tintStatusBar(HistoryActivity.this, HistoryActivity.this.getResources().getColor(R.color.colorPrimary));

        }

        @Override
        public boolean onPrepareActionMode(androidx.appcompat.view.ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed when the mode is
            // invalidated.
            return false;
        }
    }

    public androidx.appcompat.view.ActionMode actionMode;

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem.getItemId() == android.R.id.home) {
            // Up navigation finishes without setting nextActivity, unlike onBackPressed.
            finish();

        } else {
            // Any other item shows its own title as a toast and then goes on to the superclass.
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

/*
 * Runs the close-all-tabs action from a popup menu. A click dismisses the popup, posts a "Close
 * all" event on the default EventBus and asks for confirmation in a ConfirmDialog, and only choice
 * 1 acts. For private tabs it clears the secret adapter, hides its list and updates the tab count.
 * Otherwise it records each open tab in the recently_closed table, clears saved tabs and the
 * normal adapter, and opens a fresh tab through MainBrowser. Both paths end with a toast.
 */
package app.browser.tabs;

import app.browser.database.BackupDatabase;
import app.browser.download.ConfirmDialog;
import app.browser.support.BrowserUtils;

import android.content.ContentValues;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.App;
import com.renlario.fast.web.browser.MainBrowser;

public final class CloseAllClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final TabFragment tabsFragment;

    public final class CloseAllChoiceCallback implements ConfirmDialog.ChoiceCallback {
        public CloseAllChoiceCallback() {
        }

        @Override
        public final void onChoice(int choice) {
            // Any other choice does nothing, not even the toast.
            if (choice == 1) {
                if (CloseAllClickListener.this.tabsFragment.isPrivate()) {
                    CloseAllClickListener.this.tabsFragment.secretTabAdapter.clearTabs();
                    CloseAllClickListener.this.tabsFragment.getSecretTabRecycler().setVisibility(View.GONE);
                    // isPrivate is called again here, so whenever it still returns true the count
                    // shown is the size of App.pendingSubscriptions.
                    int tabCount = CloseAllClickListener.this.tabsFragment.isPrivate() ? App.pendingSubscriptions.size() : App.subscriptions.size();
                    CloseAllClickListener.this.tabsFragment.getTabNumber().setText(String.valueOf(tabCount));
                } else {
                    // Opened before the loop and closed after it, because the inserts below go
                    // through the tab database.
                    CloseAllClickListener.this.tabsFragment.getTabDatabase().open(true);
                    // Remember every open tab as recently closed before dropping it
                    for (BrowserSessionFragment browserSessionFragment : App.subscriptions) {
                        // Saving first writes each tab's web view state under its tabIndex, the
                        // same number that is stored as closed_tab_id.
                        browserSessionFragment.saveState();
                        BackupDatabase tabDatabase = CloseAllClickListener.this.tabsFragment.getTabDatabase();
                        int tabIndex = browserSessionFragment.tabIndex;
                        String title = browserSessionFragment.title;
                        // Rows are skipped for a null or empty title or for an unassigned index of
                        // -1.
                        if (title != null && !title.isEmpty() && tabIndex != -1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("closed_tab_id", tabIndex);
                            contentValues.put("closed_tab_title", title);
                            tabDatabase.database.insert("recently_closed", null, contentValues);
                        }
                    }
                    CloseAllClickListener.this.tabsFragment.getTabDatabase().helper.close();
                    BrowserUtils.clearSavedTabs(CloseAllClickListener.this.tabsFragment.getContext());
                    CloseAllClickListener.this.tabsFragment.normalTabAdapter.clearTabs();
                    // Requires the fragment's listener to be a MainBrowser, or the cast throws.
                    MainBrowser mainBrowser = (MainBrowser) CloseAllClickListener.this.tabsFragment.listener;
                    mainBrowser.openNewTab(null);
                    mainBrowser.openTabs();
                    mainBrowser.openTabs();
                }
                Toast.makeText(CloseAllClickListener.this.tabsFragment.getContext(), CloseAllClickListener.this.tabsFragment.getString(R.string.all_tabs_closed), Toast.LENGTH_LONG).show();
            }
        }
    }

    public CloseAllClickListener(TabFragment tabsFragment, PopupWindow popupWindow) {
        this.tabsFragment = tabsFragment;
        this.popup = popupWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.popup.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new MainBrowser.MessageEvent(new Object[]{"Close all"}));
        ConfirmDialog confirmDialog = new ConfirmDialog(this.tabsFragment.getContext(), new CloseAllChoiceCallback());
        confirmDialog.titleView.setText(this.tabsFragment.getString(R.string.close_all_tabs_title));
        confirmDialog.messageView.setText(this.tabsFragment.getString(R.string.close_all_tabs_message));
        confirmDialog.negativeButton.setText(this.tabsFragment.getString(R.string.no));
        confirmDialog.positiveButton.setText(this.tabsFragment.getString(R.string.yes));
        confirmDialog.dialog.show();
    }
}

package app.browser.tabs;

import app.browser.adapters.SecretTabAdapter;
import app.browser.adapters.TabsAdapter;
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

import kotlin.jvm.internal.Intrinsics;

/**
 * Close-all item: dismisses the popup, posts "Close all", then asks for confirmation. Tabs close
 * only when the choice is 1.
 */
public final class CloseAllClickListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final TabFragment tabsFragment;

    public final class CloseAllChoiceCallback implements ConfirmDialog.ChoiceCallback {
        public CloseAllChoiceCallback() {
        }

        @Override
        public final void onChoice(int i) {
            // Any other choice leaves the tabs alone and shows no toast.
            if (i == 1) {
                TabFragment tabsFragment2 = CloseAllClickListener.this.tabsFragment;
                int i2 = TabFragment.DEFAULT_POSITION;
                // Private mode only empties the secret tab list. Nothing is recorded as recently
                // closed, and saved tabs are not cleared.
                if (tabsFragment2.isPrivate()) {
                    SecretTabAdapter secretTabAdapter = CloseAllClickListener.this.tabsFragment.secretTabAdapter;
                    if (secretTabAdapter != null) {
                        secretTabAdapter.clearTabs();
                        CloseAllClickListener.this.tabsFragment.getSecretTabRecycler().setVisibility(8);
                        // The count is read after clearing.
                        int tabCount = CloseAllClickListener.this.tabsFragment.isPrivate() ? App.pendingSubscriptions.size() : App.subscriptions.size();
                        CloseAllClickListener.this.tabsFragment.getTabNumber().setText(String.valueOf(tabCount));
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("secretTabAdapter");
                        throw null;
                    }
                } else {
                    // Opened before the loop and closed after it, because the inserts below go
                    // through monitor.db.
                    CloseAllClickListener.this.tabsFragment.getFreeMonitor().open(true);
                    // Remember every open tab as recently closed before dropping it
                    for (BrowserSessionFragment browserSessionFragment : App.subscriptions) {
                        // Each tab saves its state before clearSavedTabs runs below.
                        browserSessionFragment.saveState();
                        BackupDatabase monitor = CloseAllClickListener.this.tabsFragment.getFreeMonitor();
                        Intrinsics.checkNotNullExpressionValue(browserSessionFragment, "session");
                        int i3 = browserSessionFragment.tabIndex;
                        String str = browserSessionFragment.title;
                        // Tabs with no title or with index -1 are not recorded. Since title
                        // defaults to "Home", only a null or empty title set later causes a skip.
                        if (str != null && !str.isEmpty() && i3 != -1) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("closed_tab_id", Integer.valueOf(i3));
                            contentValues.put("closed_tab_title", str);
                            monitor.database.insert("recently_closed", null, contentValues);
                        }
                    }
                    CloseAllClickListener.this.tabsFragment.getFreeMonitor().helper.close();
                    // Runs after the loop, so every saveState above comes first.
                    BrowserUtils.clearSavedTabs(CloseAllClickListener.this.tabsFragment.getContext());
                    TabsAdapter tabsAdapter = CloseAllClickListener.this.tabsFragment.normalTabAdapter;
                    if (tabsAdapter != null) {
                        tabsAdapter.clearTabs();
                        BrowserSessionFragment.SessionListener sessionListener = CloseAllClickListener.this.tabsFragment.listener;
                        if (sessionListener != null) {
                            MainBrowser mainBrowser = (MainBrowser) sessionListener;
                            // A fresh tab is opened after clearing, so at least one tab exists.
                            mainBrowser.openNewTab(null);
                            mainBrowser.openTabs();
                            BrowserSessionFragment.SessionListener sessionListener2 = CloseAllClickListener.this.tabsFragment.listener;
                            if (sessionListener2 != null) {
                                ((MainBrowser) sessionListener2).openTabs();
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("listener");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("listener");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("normalTabAdapter");
                        throw null;
                    }
                }
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(CloseAllClickListener.this.tabsFragment.getContext(), CloseAllClickListener.this.tabsFragment.getString(R.string.all_tabs_closed), 1).show();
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
        String string = this.tabsFragment.getString(R.string.close_all_tabs_title);
        confirmDialog.titleView.setText(string);
        String string2 = this.tabsFragment.getString(R.string.close_all_tabs_message);
        confirmDialog.messageView.setText(string2);
        String string3 = this.tabsFragment.getString(R.string.no);
        confirmDialog.negativeButton.setText(string3);
        String string4 = this.tabsFragment.getString(R.string.yes);
        confirmDialog.positiveButton.setText(string4);
        confirmDialog.dialog.show();
    }
}

/*
 * Builds a popup menu on the anchor view with two blocks of entries: nine page actions under ids 0
 * to 8 and six screen entries under ids 100 to 105, each sorted by its own id. Every click goes
 * through select, which routes by id range, so select can also be called directly with the same
 * ids.
 */
package app.browser.download;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.adblocker.web.browser.DeleteSiteDataActivity;
import com.renlario.fast.web.browser.HistoryActivity;
import com.renlario.fast.web.browser.MainBrowser;
import com.renlario.fast.web.browser.MockActivity;
import com.renlario.fast.web.browser.OfflineActivity;
import com.renlario.fast.web.browser.SettingsB;
import com.renlario.fast.web.browser.utils.DownloadActivity;

import app.browser.BaseThemedActivity;

/**
 * The browser's main menu. The page actions 0 to 8 go to the MenuActionListener; the other
 * entries open the browser's screens.
 */
public class ContextMenu {

    public interface MenuActionListener {
        void runMenuAction(int id);
    }

    /**
     * The index in this array is both the menu id and the action id passed to runMenuAction; index
     * 6 is the checkable desktop entry.
     */
    public static final String[] ACTIONS = {"Save page offline", "Print", "Find in page", "Translate",
            "Add to home page", "Add bookmark", "Desktop site", "Screenshot", "Show or hide the toolbar"};
    /**
     * Parallel to SCREEN_TITLES: entry i is shown with title i under id 100 + i, so both arrays
     * must keep the same length and order.
     */
    public static final Class<?>[] SCREENS = {HistoryActivity.class, MockActivity.class, DownloadActivity.class,
            OfflineActivity.class, DeleteSiteDataActivity.class, SettingsB.class};
    public static final String[] SCREEN_TITLES = {"History", "Bookmarks", "Downloads", "Offline pages",
            "Site data", "Settings"};

    public final MainBrowser browser;
    public final PopupMenu popupMenu;
    public final MenuActionListener listener;

    public ContextMenu(MainBrowser browser, View anchor, MenuActionListener listener) {
        this.browser = browser;
        this.listener = listener;
        this.popupMenu = new PopupMenu(browser, anchor);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < ACTIONS.length; i++) {
            menu.add(Menu.NONE, i, i, ACTIONS[i]);
        }
        // Only the check mark is set here, from the stored "desktop mode" flag, which defaults to
        // unchecked.
        menu.findItem(6).setCheckable(true).setChecked(browser.prefs.getBoolean("desktop mode", false));
        for (int i = 0; i < SCREENS.length; i++) {
            menu.add(Menu.NONE, 100 + i, 100 + i, SCREEN_TITLES[i]);
        }
        popupMenu.setOnMenuItemClickListener(item -> {
            select(item.getItemId());
            return true;
        });
    }

    public void show() {
        popupMenu.show();
    }

    /** Runs the entry with this id. */
    public void select(int id) {
        if (id < ACTIONS.length) {
            listener.runMenuAction(id);
        } else {
            // Maps the id back to its screen: for example, "Downloads" was added as 102, which
            // gives SCREENS[2].
            browser.startActivity(new Intent(browser, SCREENS[id - 100]));
            BaseThemedActivity.applyActivityAnimation(browser);
        }
    }
}

/*
 * Handles clicks on the player's popup menu: the settings item opens SettingsB with the
 * "toPlayerSettings" action.
 */
package app.browser.tabs;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.renlario.adblocker.web.browser.MediaPlayerActivity;
import com.renlario.adblocker.web.browser.pro.R;
import com.renlario.fast.web.browser.SettingsB;

/** The player's settings menu: opens the media player settings page. */
public class PlayerMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final MediaPlayerActivity activity;

    public PlayerMenuItemListener(MediaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.player_settings_item) {
            activity.startActivity(new Intent(activity, SettingsB.class).setAction("toPlayerSettings"));
            return true;
        }
        // Other items are reported as not handled, which leaves them to any other handling of the
        // menu.
        return false;
    }
}
